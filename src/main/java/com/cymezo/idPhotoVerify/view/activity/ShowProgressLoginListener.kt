/*
 * When clicked, shows a progress tip, starts a credential login through the activity's login model
 * with the stored login result's credential, and dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 登录
 */
class ShowProgressLoginListener(private val refineActivity: SavePreviewPrintRefineActivity,
                                private val loginResult: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The tip is shown before the login call starts and before the dialog is closed.
        ProgressDialogHelper.showProgressWithTip(refineActivity, "正在关联新账号...")
        refineActivity.mLoginModel.loginWithCredential(loginResult.credential!!)
        refineActivity.mDialog!!.dismiss()
    }
}
