/*
 * Logs an analytics event, then delegates the version-update flow to MineFragment.upVersion. It
 * keeps no state of its own.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class UpVersionClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.upVersion()
    }
}
