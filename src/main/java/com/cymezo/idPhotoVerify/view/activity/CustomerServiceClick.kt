package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class CustomerServiceClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.startActivity(Intent(this.activity, CustomerServiceActivity::class.java))
    }
}
