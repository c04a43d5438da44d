package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class LoginClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val intent = Intent(this.activity, LoginActivity::class.java)
        intent.putExtra("from", "main")
        activity.startActivity(intent)
    }
}
