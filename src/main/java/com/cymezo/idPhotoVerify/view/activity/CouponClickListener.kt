/*
 * Click handler that can also be called as a function; it opens the activity's coupon flow.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

private class CouponClickListener(private val activity: SavePreviewPrintActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        onCouponClick()
    }

    fun onCouponClick() {
        activity.startCoupon()
    }
}
