package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class NextButtonAction(private val activity: BadgeCameraActivity) {
    fun onNextButtonClick(view: View?) {
        AnalyticsTracker.trackEvent(BadgeCameraActivity.pageName(activity) + "", "")
        if (BadgeCameraActivity.isNextBlocked(activity)) return
        BadgeCameraActivity.goNext(activity)
    }
}
