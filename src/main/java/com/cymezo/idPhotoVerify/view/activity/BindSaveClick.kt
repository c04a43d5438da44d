/*
 * Copies the bind result's user id, key and credential into a fresh LoginResultBean, passes it to
 * the activity to save, then dismisses the dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveClick(private val activity: WeddingPreviewActivity, private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // Other fields stay as the constructor set them.
        val bean = LoginResultBean().apply {
            bind_user_info = LoginResultBean.BindUserInfoBean().apply {
                user_id = result.bind_user_info.user_id
                user_key = result.bind_user_info.user_key
            }
            credential = result.credential
        }
        activity.saveAndGetInfo(bean)
        activity.mDialog!!.dismiss()
    }
}
