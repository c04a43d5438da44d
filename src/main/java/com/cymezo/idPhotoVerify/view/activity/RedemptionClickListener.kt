/*
 * Click handler that can also be called as a function; it starts the activity's redemption-code
 * flow.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

private class RedemptionClickListener(private val activity: SavePreviewPrintActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        onRedemptionClick()
    }

    fun onRedemptionClick() {
        activity.initRedemptionCode()
    }
}
