/*
 * Turns a bind result into a LoginResultBean holding the bound user's id, key and credential,
 * passes it to the activity's saveAndGetInfo, then dismisses mDialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

/**
 * 绑定结果弹窗：保存绑定的用户信息并关闭弹窗
 */
class CropActivityBindSaveListener(
    private val bindResult: BindResult,
    private val activity: CropActivity
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        val loginResultBean = LoginResultBean()
        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
        bindUserInfoBean.user_id = bindResult.bind_user_info.user_id
        bindUserInfoBean.user_key = bindResult.bind_user_info.user_key
        loginResultBean.bind_user_info = bindUserInfoBean
        // Copied without a null check, so a null credential still reaches saveAndGetInfo.
        loginResultBean.credential = bindResult.credential
        activity.saveAndGetInfo(loginResultBean)
        activity.mDialog!!.dismiss()
    }
}
