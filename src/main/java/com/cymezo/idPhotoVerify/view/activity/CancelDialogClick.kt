package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class CancelDialogClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.cancelDialog()
    }
}
