/*
 * Copies the bound user's id and key, plus the credential, from a BindResult into a new
 * LoginResultBean, passes it to the activity's saveAndGetInfo, then dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindResultSaveListener2(private val bindResult: BindResult,private val activity:ReSizeActivity) : NoMultiClickListener()
 {

    override fun onNoMultiClick(v: View) {
        val bindUserInfoBean = LoginResultBean()
        val userInfo = LoginResultBean.BindUserInfoBean()
        // bind_user_info is dereferenced directly, so the BindResult must carry it or the click
        // fails.
        userInfo.user_id = bindResult.bind_user_info.user_id
        userInfo.user_key = bindResult.bind_user_info.user_key
        bindUserInfoBean.bind_user_info = userInfo
        bindUserInfoBean.credential = bindResult.credential
        activity.saveAndGetInfo(bindUserInfoBean)
        activity.mDialog!!.dismiss()
    }
}
