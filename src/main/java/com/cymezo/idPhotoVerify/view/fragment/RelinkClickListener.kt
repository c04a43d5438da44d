/*
 * Closes the fragment's dialog and shows a progress tip over the hosting MainActivity. It then
 * starts a login with the bind result's credential through the fragment's login model. The
 * credential must be non-null.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.idPhotoVerify.view.activity.MainActivity

class RelinkClickListener(private val fragment: MineFragment, private val result: BindResult) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        fragment.mDialog!!.dismiss()
        ProgressDialogHelper.showProgressWithTip(fragment.context as MainActivity, "正在关联新账号...")
        fragment.mLoginModel.loginWithCredential(result.getCredential()!!)
    }
}
