package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class EleOrderClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val intent = Intent(this.activity, EleOrderActivity::class.java)
        intent.putExtra("from", "center")
        activity.startActivity(intent)
    }
}
