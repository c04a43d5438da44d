/*
 * Builds a new LoginResultBean from the bind result, copying only user_id, user_key and the
 * credential. It hands that bean to the activity's saveAndGetInfo and then dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class PreviewInitLogin12ClickListener(
    private val result: BindResult,
    private val activity: SavePreviewPrintActivity
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        val res = LoginResultBean()
        val userInfo = LoginResultBean.BindUserInfoBean()
        userInfo.user_id = this.result.bind_user_info.user_id
        userInfo.user_key = this.result.bind_user_info.user_key
        res.bind_user_info = userInfo
        // Unlike the credential-login listeners, this copies a null credential through without a
        // check.
        res.credential = this.result.credential
        this.activity.saveAndGetInfo(res)
        this.activity.mDialog!!.dismiss()
    }
}
