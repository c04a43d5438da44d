/*
 * Click listener with the same body as LoginResultSaveListener: it saves the login result and then
 * closes the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 保存登录结果并关闭对话框
 */
internal class LoginResultSaveRetryListener(private val activity: BodyActivity, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The bean is passed as given, with no copy.
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
