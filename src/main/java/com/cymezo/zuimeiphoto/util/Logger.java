package com.cymezo.zuimeiphoto.util;

import android.util.Log;
import android.widget.Toast;

import com.cymezo.baselibrary.media.LogUtils;

/**
 * Log and toast helper of the legacy screens: debug and log lines go to logcat, an error is
 * logged and shown to the user as a toast.
 */
public final class Logger {

    private static final String TAG = "zuimeiphoto";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }

    /**
     * An error also shows a toast, so use it only for what the user should see.
     */
    public static void error(String message) {
        Log.e(TAG, message);
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void toast(String message, int duration) {
        // Only LENGTH_LONG gets the long toast. Any other value, LENGTH_SHORT included, gets the
        // main-thread toast.
        if (duration == Toast.LENGTH_LONG) {
            LogUtils.INSTANCE.showLongToast(message);
        } else {
            LogUtils.INSTANCE.showMainThreadToast(message);
        }
    }
}
