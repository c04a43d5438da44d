/*
 * Logs an analytics event and a MobclickAgent count under the BadgeAndCardCamera key, then starts
 * BadgeCameraActivity from MineFragment with BadgeCameraActivity.TEXT_CARD as the "text" extra.
 * requireContext throws if the fragment is detached when clicked.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.badge.activity.BadgeCameraActivity
import com.umeng.analytics.MobclickAgent
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class BadgeCameraCardClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        MobclickAgent.onEvent(this.activity.requireContext(), CountClick.BadgeAndCardCamera.key)
        val intent = Intent(this.activity.requireContext(), BadgeCameraActivity::class.java)
        intent.putExtra("text", BadgeCameraActivity.TEXT_CARD)
        activity.startActivity(intent)
    }
}
