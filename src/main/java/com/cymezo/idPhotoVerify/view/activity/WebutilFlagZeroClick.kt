/*
 * Logs an analytics event, then starts WebutilActivity with the integer extra "flag" set to 0.
 * WebutilFlagOneClick is identical except that it passes 1.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class WebutilFlagZeroClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val intent = Intent(this.activity.requireContext(), WebutilActivity::class.java)
        intent.putExtra("flag", 0)
        activity.startActivity(intent)
    }
}
