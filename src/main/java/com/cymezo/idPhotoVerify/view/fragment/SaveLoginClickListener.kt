/*
 * Hands an already built login bean to the fragment to save and fetch info, then closes the
 * fragment's non-null dialog.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class SaveLoginClickListener(private val fragment: MineFragment, private val bean: LoginResultBean) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        fragment.saveAndGetInfo(bean)
        fragment.mDialog!!.dismiss()
    }
}
