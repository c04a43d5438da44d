/*
 * Click handler that ignores the clicked view and asks SettingActivity to show its cancel dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

class LogoutClick(private val activity: SettingActivity) : (View?) -> Unit {
    override fun invoke(v: View?) {
        onCancelClick(v)
    }

    private fun onCancelClick(v: View?) {
        activity.cancelDialog()
    }
}
