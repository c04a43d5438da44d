package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class WebutilFlagZeroClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val intent = Intent(this.activity, WebutilActivity::class.java)
        intent.putExtra("flag", 0)
        activity.startActivity(intent)
    }
}
