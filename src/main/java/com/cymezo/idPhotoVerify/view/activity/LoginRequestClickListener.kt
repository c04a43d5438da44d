/*
 * Handles a click on the login prompt by sending the bean's credential to the activity's login
 * model and then closing the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class LoginRequestClickListener(
        val activity: SavePreviewPrintActivity,
        val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(view: View) {
        // A null credential throws here, before the dialog is dismissed.
        activity.mLoginModel.loginWithCredential(bean.credential!!)

        activity.mDialog!!.dismiss()
    }

}
