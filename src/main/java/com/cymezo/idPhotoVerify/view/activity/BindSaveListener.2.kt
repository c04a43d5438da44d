/*
 * Click handler that turns a BindResult into a LoginResultBean, hands it to the activity's
 * saveAndGetInfo, and then dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveListener(
        private val bindResult: BindResult,
        private val activity: SavePreviewPrintActivity
) : NoMultiClickListener(){
        override fun onNoMultiClick(v: View) {
                val loginResult = LoginResultBean()
                // Only user_id and user_key are copied into a new BindUserInfoBean; the rest of
                // the new bean is left as it was constructed.
                loginResult.bind_user_info = LoginResultBean.BindUserInfoBean().apply {
                        user_id = bindResult.bind_user_info.user_id
                        user_key = bindResult.bind_user_info.user_key
                }
                loginResult.credential = bindResult.credential
                activity.saveAndGetInfo(loginResult)
                activity.mDialog!!.dismiss()
        }
}
