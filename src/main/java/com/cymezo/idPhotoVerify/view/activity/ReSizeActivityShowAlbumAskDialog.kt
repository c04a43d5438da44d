/*
 * Listener for a permission-ask dialog in which both buttons close the dialog, and only the go
 * button then calls the activity's go2System.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class ReSizeActivityShowAlbumAskDialog (private val permissionAskDialog: PermissionAskDialog,
                                        private val activity: ReSizeActivity) : PermissionAskDialog.PermissionDialogListerner {
    override fun cancle() {
        permissionAskDialog.dismiss()
    }

    override fun goClick() {
        // The dialog is closed before go2System runs.
        permissionAskDialog.dismiss()
        activity.go2System()
    }
}
