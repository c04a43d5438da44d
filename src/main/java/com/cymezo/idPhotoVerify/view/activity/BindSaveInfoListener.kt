/*
 * When clicked, copies the user id, user key and credential from a bind result into a new login
 * result. It passes that login result to the activity's saveAndGetInfo and then dismisses the
 * activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveInfoListener(private val result: BindResult,
                           private val refineActivity: SavePreviewPrintRefineActivity) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // saveAndGetInfo takes a LoginResultBean, so only these three fields are carried over from
        // the BindResult. Every other field of the new bean keeps its default.
        val loginResult = LoginResultBean()
        val bindUserInfo = LoginResultBean.BindUserInfoBean()
        bindUserInfo.user_id = result.bind_user_info.user_id
        bindUserInfo.user_key = result.bind_user_info.user_key
        loginResult.bind_user_info = bindUserInfo
        loginResult.credential = result.credential
        refineActivity.saveAndGetInfo(loginResult)
        refineActivity.mDialog!!.dismiss()
    }
}
