/*
 * When clicked, starts a credential login on the activity's login model using the credential from
 * a bind result, then dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

/**
 * 登录
 */
class BindCredentialLoginListener(private val refineActivity: SavePreviewPrintRefineActivity,
                                  private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // The credential must be non-null, or the !! throws before the dialog is dismissed.
        refineActivity.mLoginModel.loginWithCredential(result.credential!!)
        refineActivity.mDialog!!.dismiss()
    }
}
