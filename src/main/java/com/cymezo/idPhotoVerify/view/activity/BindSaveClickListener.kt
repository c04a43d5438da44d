/*
 * On tap, turns a bind result into a login result and hands it to the activity's saveAndGetInfo
 * step. It then dismisses the activity's dialog, which must be non-null or the tap throws.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveClickListener1(
    private val result: BindResult,
    private val activity: ProductActivity
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        val loginResulteBean = LoginResultBean()
        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
        // Only the user id, user key and credential are copied across.
        bindUserInfoBean.user_id = result.bind_user_info.user_id
        bindUserInfoBean.user_key = result.bind_user_info.user_key
        loginResulteBean.bind_user_info = bindUserInfoBean
        loginResulteBean.credential = result.credential
        activity.saveAndGetInfo(loginResulteBean)
        activity.mDialog!!.dismiss()
    }
}
