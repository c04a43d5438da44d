/*
 * Handles a click by logging in through the activity's login model with the bind result's
 * credential, then dismissing the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

class BindLoginListener(private val activity: CutoutCropActivity,private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        //使用绑定结果中的凭证登录
        activity.mLoginModel.loginWithCredential(result.credential!!)
        // Runs after the login call, so a null mDialog throws only once login has started.
        activity.mDialog!!.dismiss()
    }

}
