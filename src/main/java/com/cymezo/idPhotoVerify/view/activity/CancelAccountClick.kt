/*
 * Click handler for the settings screen: it ignores the clicked view, records an analytics event,
 * then asks SettingActivity to show its logout dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class CancelAccountClick(private val activity: SettingActivity) : (View?) -> Unit {
    override fun invoke(v: View?) {
        onLogoutClick(v)
    }

    private fun onLogoutClick(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.logoutDialog()
    }
}
