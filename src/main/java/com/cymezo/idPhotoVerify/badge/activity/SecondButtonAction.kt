/*
 * Second button handler for BadgeCameraActivity: logs an analytics event with the page name, then
 * hands off to onSecondAction.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class SecondButtonAction(private val activity: BadgeCameraActivity) {
    fun onSecondButtonClick(view: View?) {
        AnalyticsTracker.trackEvent(activity.pageName + "", "")
        activity.onSecondAction()
    }
}
