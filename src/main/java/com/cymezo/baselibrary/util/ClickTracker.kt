package com.cymezo.baselibrary.util

import android.content.Context
import com.cymezo.baselibrary.media.AnalyticsTracker

/**
 * Counts a click on a link: the event under eventName, with the label and the address as its
 * value.
 */
object ClickTracker {

    fun trackUrlClick(context: Context, eventName: String, url: String, label: String) {
        // An empty label sends the address alone; otherwise the value is the label, a space, then
        // the address.
        AnalyticsTracker.trackEvent(eventName, if (label.isEmpty()) url else "$label $url")
    }
}
