/*
 * Save handler that first records analytics events. If login is required and the user has no phone
 * number or an unbound account, it forces phone-number login. Otherwise it goes on to payment for
 * base or refined photos, and shows a toast for anything else.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.EventTracker

private class SaveClickListener1(private val activity: SavePreviewPrintActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        onSaveClick()
    }

    fun onSaveClick() {
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")

        val localPhoneModel = "".toLowerCase()
        if (localPhoneModel.contains("")) {

            // The loop body runs at most once, because every path inside it either returns or
            // reaches the break.
            while (true) {
                if (AppConfig.isLoginRequired() && ("" == AppConfig.getUserPhone() || activity.userInfoBean.result?.whether_bind_account == false)) {
                    // constrainLogin is set before phone auth starts, and the return skips the
                    // final tracking event.
                    activity.constrainLogin = true
                    activity.aliPhoneNumberAuth()
                    AnalyticsTracker.trackEvent("", "")
                    return
                } else if (activity.isBase || activity.isRefine == 1) {
                    activity.save2pay()
                } else {
                    LogUtils.showMainThreadToast("")
                }
                break
            }

        } else {
            // The same payment check as inside the loop, but without the login test.
            if (activity.isBase || activity.isRefine == 1) {
                activity.save2pay()
            } else {
                LogUtils.showMainThreadToast("")
            }
        }
        AnalyticsTracker.trackEvent("", "")
    }
}
