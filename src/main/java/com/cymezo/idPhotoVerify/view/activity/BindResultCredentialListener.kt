/*
 * Click listener that passes the bind result's credential to the activity's login model, then
 * dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

/**
 * 将绑定结果的凭证交给登录模型并关闭对话框
 */
internal class BindResultCredentialListener(private val activity: BodyActivity, private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The credential must be non-null, or the !! throws and the dialog stays open.
        activity.mLoginModel.loginWithCredential(result.credential!!)
        activity.mDialog!!.dismiss()
    }
}
