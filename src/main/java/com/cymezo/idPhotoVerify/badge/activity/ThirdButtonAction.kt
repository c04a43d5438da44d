/*
 * Third button handler for BadgeCameraActivity: logs an analytics event with the page name, then
 * hands off to onThirdAction.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class ThirdButtonAction(private val activity: BadgeCameraActivity) {
    fun onThirdButtonClick(view: View?) {
        AnalyticsTracker.trackEvent(activity.pageName + "", "")
        activity.onThirdAction()
    }
}
