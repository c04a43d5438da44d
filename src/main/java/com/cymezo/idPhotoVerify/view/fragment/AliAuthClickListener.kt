/*
 * Forwards a tap, ignoring the clicked view, to the fragment's one-tap phone number auth.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

internal class AliAuthClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        startAliAuth(p1)
    }

    public fun startAliAuth(view: View?) {
        fragment.aliPhoneNumberAuth()
    }
}
