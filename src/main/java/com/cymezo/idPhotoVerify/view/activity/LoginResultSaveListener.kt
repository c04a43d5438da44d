/*
 * Click listener that passes the login result unchanged to the activity's saveAndGetInfo and then
 * dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 保存登录结果并关闭对话框
 */
internal class LoginResultSaveListener(private val activity: BodyActivity, private val bean: LoginResultBean) :
        NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(bean)
        // The dismiss runs after saving, so a null mDialog throws only after the save.
        activity.mDialog!!.dismiss()
    }
}
