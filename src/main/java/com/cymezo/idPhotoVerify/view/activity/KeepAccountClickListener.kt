/*
 * A click listener that holds one login result and passes it to the activity's saveAndGetInfo when
 * NoMultiClickListener calls onNoMultiClick.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.base.NoMultiClickListener
import com.cymezo.baselibrary.model.LoginResultBean

class KeepAccountClickListener(
    private val activity: LoginActivity,
    private val it: LoginResultBean
) : NoMultiClickListener() {

    override fun onNoMultiClick(v: View) {
        activity.saveAndGetInfo(it)
    }
}
