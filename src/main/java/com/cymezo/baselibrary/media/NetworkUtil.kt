package com.cymezo.baselibrary.media

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /** True when the device has an active network that is connected. */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        // False when the service is absent or is not a ConnectivityManager.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
