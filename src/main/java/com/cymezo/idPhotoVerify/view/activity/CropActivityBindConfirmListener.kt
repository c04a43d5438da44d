/*
 * Hands the bind result's credential to the activity's login model, then dismisses mDialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

/**
 * 绑定结果弹窗：用 credential 登录并关闭弹窗
 */
class CropActivityBindConfirmListener(
    private val activity: CropActivity,
    private val bindResult: BindResult
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        // A null credential throws here, before the dismiss, so the dialog stays open.
        activity.mLoginModel.loginWithCredential(bindResult.credential!!)
        activity.mDialog!!.dismiss()
    }
}
