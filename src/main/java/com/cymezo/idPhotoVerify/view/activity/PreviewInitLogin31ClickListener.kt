/*
 * Starts a credential login from a LoginResultBean and then dismisses the activity's dialog. A
 * null credential throws NullPointerException before the login call, and a null dialog throws
 * after it.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class PreviewInitLogin31ClickListener(
    private val activity: SavePreviewPrintActivity,
    private val result: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        val credential = this.result.credential!!
        this.activity.mLoginModel.loginWithCredential(credential)
        this.activity.mDialog!!.dismiss()
    }
}
