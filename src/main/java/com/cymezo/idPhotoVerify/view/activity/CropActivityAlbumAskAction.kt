/*
 * No-argument callback that, when invoked, makes the activity show its album ask dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

internal class CropActivityAlbumAskAction(private val activity: CropActivity) : () -> Unit {
    override fun invoke() = onAlbumAskClick()

    private fun onAlbumAskClick() {
        activity.showAlbumAskDialog()
    }
}
