/*
 * On click, hands the login result's credential to the activity's login model for another attempt
 * and dismisses the dialog. A null credential throws before dismissal.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class RetryLoginCredentialClickListener(private val activity: SavePreviewPrintRefineActivity,
                                        private val bean: LoginResultBean): NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
