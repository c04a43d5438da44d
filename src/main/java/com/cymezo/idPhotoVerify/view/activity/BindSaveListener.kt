/*
 * Handles a click by copying the bound user id, user key and credential from the bind result into
 * a new LoginResultBean. It then passes the bean to the activity's saveAndGetInfo and dismisses
 * the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveListener1(private val result: BindResult,private val activity: CutoutCropActivity)  : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        //保存绑定账号的登录信息

        val loginResultBean = LoginResultBean()
        val bindUserInfo = LoginResultBean.BindUserInfoBean()
        bindUserInfo.user_id = result.bind_user_info.user_id
        bindUserInfo.user_key = result.bind_user_info.user_key
        loginResultBean.bind_user_info=bindUserInfo
        loginResultBean.credential=result.credential
        activity.saveAndGetInfo(loginResultBean)
        // Dismissal comes after saving; a null mDialog throws here.
        activity.mDialog!!.dismiss()
    }
}
