/*
 * Guarded against repeated taps, closes the fragment's dialog, shows a linking-new-account
 * progress tip and logs in with the stored credential.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.LoginResultBean
import com.cymezo.idPhotoVerify.view.activity.MainActivity

internal class RebindAccountClickListener(
    private val fragment: MineFragment,
    private val bean: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        // mDialog and bean.credential must both be non-null, or the !! unwraps throw.
        fragment.mDialog!!.dismiss()
        ProgressDialogHelper.showProgressWithTip(fragment.context as MainActivity, "正在关联新账号...")
        fragment.mLoginModel.loginWithCredential(bean.credential!!)
    }
}
