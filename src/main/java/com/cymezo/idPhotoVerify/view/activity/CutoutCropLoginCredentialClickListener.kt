/*
 * Handles a debounced click by logging in with the bean's credential through the activity's login
 * model, then dismissing the activity's dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

internal class CutoutCropLoginCredentialClickListener(private val activity: CutoutCropActivity, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        // Both `!!` calls throw if the credential or the dialog is null, and a throw here skips
        // the dismiss.
        activity.mLoginModel.loginWithCredential(bean.credential!!)
        activity.mDialog!!.dismiss()
    }
}
