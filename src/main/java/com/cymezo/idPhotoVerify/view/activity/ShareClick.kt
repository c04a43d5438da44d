package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class ShareClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.goShare()
    }
}
