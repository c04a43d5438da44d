/*
 * Forwards a tap, ignoring the clicked view, to the fragment's redemption code setup in
 * initRedemptionCode.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

internal class RedemptionCodeClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        initRedemptionCode(p1)
    }

    public fun initRedemptionCode(view: View?) {
        fragment.initRedemptionCode()
    }
}
