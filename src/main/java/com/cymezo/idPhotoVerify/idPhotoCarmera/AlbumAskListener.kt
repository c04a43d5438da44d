/*
 * Handles the two buttons of an album PermissionAskDialog. Both buttons close the dialog, and only
 * the confirm button then calls the activity's go2System.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

internal class AlbumAskListener(
    private val dialog: PermissionAskDialog,
    private val activity: IdPhotoCarmeraActivity
) : PermissionAskDialog.PermissionDialogListerner {
    override fun goClick() {
        dialog.dismiss()
        activity.go2System()
    }

    override fun cancle() {
        dialog.dismiss()
    }
}
