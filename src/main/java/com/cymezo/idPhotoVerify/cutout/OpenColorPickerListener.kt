/*
 * Delegates a tap to CutoutActivity.showBackDialog; it reads and changes no state here, and the
 * clicked view is ignored.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View

class OpenColorPickerListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = onOpenColorPickerClicked(view)

    fun onOpenColorPickerClicked(v: View?) {
        activity.showBackDialog()
    }
}
