/*
 * Starts a login with the bind result's credential and then dismisses the activity's dialog. A
 * null credential throws NullPointerException before any login starts.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

class PreviewInitLogin11ClickListener(
    private val activity: SavePreviewPrintActivity,
    private val result: BindResult
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        val credential = result.credential!!
        this.activity.mLoginModel.loginWithCredential(credential)
        this.activity.mDialog!!.dismiss()
    }
}
