/*
 * Logs an analytics event, then starts NewsActivity from the owning MineFragment with a bare
 * intent. requireContext throws if the fragment is detached.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class NewsClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.startActivity(Intent(this.activity.requireContext(), NewsActivity::class.java))
    }
}
