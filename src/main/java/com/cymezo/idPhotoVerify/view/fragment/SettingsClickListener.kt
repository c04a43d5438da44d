/*
 * Click handler that records an analytics event and then opens SettingActivity from the fragment's
 * context; the clicked view is unused.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.activity.SettingActivity

internal class SettingsClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        openSettings(p1)
    }

    public fun openSettings(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        // requireContext throws when the fragment is detached.
        fragment.startActivity(Intent(fragment.requireContext(), SettingActivity::class.java))
    }
}
