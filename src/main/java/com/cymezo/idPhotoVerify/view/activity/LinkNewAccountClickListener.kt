/*
 * A click listener that shows a progress tip about linking a new account and then asks the
 * activity's model to log in with the held result's credential.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.LoginResultBean

class LinkNewAccountClickListener(
    private val activity: LoginActivity,
    private val it: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        ProgressDialogHelper.showProgressWithTip(activity, "正在关联新账号...")
        // The `!!` throws a NullPointerException if the credential is null, after the progress tip
        // is already showing.
        activity.mModel.loginWithCredential(it.credential!!)
    }
}
