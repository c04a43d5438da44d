package com.cymezo.baselibrary

import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Application base: keeps a reference to the application context for helpers that have no
 * context of their own.
 */
open class BaseApp : Application() {

    companion object {
        /**
         * Holds null until onCreate runs, so get() must be checked for null.
         */
        private var contextRef: WeakReference<Context> = WeakReference(null)

        @JvmStatic
        fun getContextRef(): WeakReference<Context> = contextRef
    }

    override fun onCreate() {
        super.onCreate()
        // The application context, not an activity, so it does not pin any screen.
        contextRef = WeakReference(applicationContext)
    }
}
