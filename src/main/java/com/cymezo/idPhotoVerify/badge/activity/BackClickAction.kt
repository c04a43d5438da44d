/*
 * Back button handler for BadgeCameraActivity: logs an analytics event tagged with the page name,
 * then finishes the activity.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class BackClickAction(private val activity: BadgeCameraActivity) {
    fun onBackClick(view: View?) {
        AnalyticsTracker.trackEvent(activity.pageName + "", "")
        activity.finish()
    }
}
