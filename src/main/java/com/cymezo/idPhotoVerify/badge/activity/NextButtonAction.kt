/*
 * Next button handler for BadgeCameraActivity: the analytics event is logged on every click, even
 * when isNextBlocked stops goNext from running.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class NextButtonAction(private val activity: BadgeCameraActivity) {
    fun onNextButtonClick(view: View?) {
        AnalyticsTracker.trackEvent(activity.pageName + "", "")
        if (activity.isNextBlocked) return
        activity.goNext()
    }
}
