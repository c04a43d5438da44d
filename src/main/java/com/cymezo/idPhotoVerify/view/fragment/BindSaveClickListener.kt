/*
 * Copies the user id, user key and credential from a bind result into a fresh login bean. It hands
 * that bean to the fragment to save and fetch info, then closes the fragment's dialog.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.BindResult
import com.cymezo.baselibrary.model.LoginResultBean

class BindSaveClickListener(private val result: BindResult,private val fragment: MineFragment) : NoMultiClickListener() {
    override fun onNoMultiClick(v: View) {
        val bean = LoginResultBean()
        val bindUserInfoBean = LoginResultBean.BindUserInfoBean()
        bindUserInfoBean.setUser_id(result.getBind_user_info().getUser_id())
        bindUserInfoBean.setUser_key(result.getBind_user_info().getUser_key())
        bean.setBind_user_info(bindUserInfoBean)
        bean.setCredential(result.getCredential())
        // Saving runs before the dialog closes. mDialog must be non-null by now, or the !! throws
        // after the save.
        fragment.saveAndGetInfo(bean)
        fragment.mDialog!!.dismiss()
    }
}
