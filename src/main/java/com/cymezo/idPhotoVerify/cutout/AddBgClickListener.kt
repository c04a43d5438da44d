/*
 * Routes a click to CutoutActivity.emptyEvent and ignores the clicked view.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View

class AddBgClickListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = onAddBgClicked(view)

    fun onAddBgClicked(v: View?) {
        activity.emptyEvent()
    }
}
