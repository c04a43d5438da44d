/*
 * Wraps android.util.Log under the default tag "Kestrel" and shows Toasty toasts through a context
 * stored by setContext. Logging happens in every build; DEBUG is only reported through isDebug.
 * Each toast method returns silently when called off the main thread, and otherwise needs
 * setContext to have run first, because the stored context is dereferenced with !!.
 */
package com.cymezo.baselibrary.media

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.cymezo.idPhotoVerify.AppBuildConfig
import es.dmoral.toasty.Toasty

@SuppressLint("StaticFieldLeak")
object LogUtils {
    const val TAG = "Kestrel"
    private val DEBUG = AppBuildConfig.DEBUG

    /**
     * Held in a static object, hence the StaticFieldLeak suppression; whatever context is passed
     * stays referenced for the life of the process.
     */
    private var appContext: Context? = null

    /**
     * Each message-only method forwards to its tag variant with TAG.
     */
    fun logDebug(msg: String) {
        logDebugWithTag(TAG, msg)
    }

    fun logDebugWithTag(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logError(msg: String) {
        logErrorWithTag(TAG, msg)
    }

    fun logErrorWithTag(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun logInfo(msg: String) {
        logInfoWithTag(TAG, msg)
    }

    fun logInfoWithTag(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun logVerbose(msg: String) {
        logVerboseWithTag(TAG, msg)
    }

    fun logVerboseWithTag(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun logWarning(msg: String) {
        logWarningWithTag(TAG, msg)
    }

    fun logWarningWithTag(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun isDebug(): Boolean {
        return DEBUG
    }


    fun setContext(context: Context) {
        appContext = context
    }

    fun showMainThreadToast(message: String) {
        // Calls from other threads are dropped, not posted to the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.normal(appContext!!, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun showSuccessToast(message: String) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.success(appContext!!, message)
        toast.show()
    }

    fun showWarningToast(message: String) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.warning(appContext!!, message)
        toast.show()
    }

    /**
     * Takes a CharSequence, so styled text reaches the toast unchanged.
     */
    fun showLongToastChars(message: CharSequence) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.normal(appContext!!, message, Toast.LENGTH_LONG)
        toast.show()
    }

    fun showLongToast(message: String) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.normal(appContext!!, message, Toast.LENGTH_LONG)
        toast.show()
    }

    fun showInfoToast(message: String) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            return
        }
        val toast = Toasty.info(appContext!!, message, Toast.LENGTH_LONG)
        toast.show()
    }
}
