/*
 * Logs an analytics event, then starts LoginActivity from MineFragment. The string extra "from" is
 * set to "main" so the login screen receives this launch source.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class LoginClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        val intent = Intent(this.activity.requireContext(), LoginActivity::class.java)
        intent.putExtra("from", "main")
        activity.startActivity(intent)
    }
}
