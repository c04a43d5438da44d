/*
 * Click handler that passes a BindResult's credential to the activity's login model, then
 * dismisses the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult

class BindCredentialListener(
        private val activity: SavePreviewPrintActivity,
        private val bindResult: BindResult
) : NoMultiClickListener(){
        override fun onNoMultiClick(v: View) {
                // A null credential throws here, before the dialog is dismissed.
                activity.mLoginModel.loginWithCredential(bindResult.credential!!)
                activity.mDialog!!.dismiss()
        }
}
