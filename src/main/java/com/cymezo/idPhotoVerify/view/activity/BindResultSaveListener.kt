/*
 * Click listener that copies the bind result's user id, user key and credential into a new
 * LoginResultBean, then hands it to the activity's saveAndGetInfo and closes the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 用绑定结果构造登录结果并保存，然后关闭对话框
 */
internal class BindResultSaveListener(private val activity: BodyActivity, private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // Only these three fields are set, so every other LoginResultBean field keeps its default.
        val loginResultBean = LoginResultBean()
        val data1 = LoginResultBean.BindUserInfoBean()
        data1.user_id = result.bind_user_info.user_id
        data1.user_key = result.bind_user_info.user_key
        loginResultBean.bind_user_info = data1
        loginResultBean.credential = result.credential
        activity.saveAndGetInfo(loginResultBean)
        activity.mDialog!!.dismiss()
    }
}
