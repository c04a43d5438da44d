/*
 * Gates the save-and-pay step: a photo type must be chosen before save2pay runs, and when the
 * manufacturer check passes and login is required, users lacking a phone number or a bound account
 * are sent to phone-number auth instead.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.config.AppConfig

class SaveClickListener(private val activity: SavePreviewPrintActivity) {
    fun onSaveClick(view: View) {
        val manufacturer = "vivo"
        // The channel name is fixed per build; the login requirement only applies to the vivo channel
        if ("xiaomi".toLowerCase().contains(manufacturer)) {
            if (AppConfig.isLoginRequired()) {
                if (AppConfig.getUserPhone().isEmpty()) {
                    activity.constrainLogin = true
                    activity.aliPhoneNumberAuth()
                    return
                } else if (activity.userInfoBean.result?.whether_bind_account == false) {
                    activity.constrainLogin = true
                    activity.aliPhoneNumberAuth()
                    return
                }
            }
            // Proceeds when isBase is true or isRefine is exactly 1; for example, isBase false
            // with isRefine 0 shows the toast.
            if (!activity.isBase && activity.isRefine != 1) {
                LogUtils.showMainThreadToast("请选择证件照类型")
            } else {
                activity.save2pay()
            }
        } else {
            if (!activity.isBase && activity.isRefine != 1) {
                LogUtils.showMainThreadToast("请选择证件照类型")
            } else {
                activity.save2pay()
            }
        }
    }
}
