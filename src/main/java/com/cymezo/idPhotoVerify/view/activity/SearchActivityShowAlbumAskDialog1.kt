/*
 * Listener for a PermissionAskDialog: both buttons dismiss the dialog first, and only the go
 * button then calls the activity's go2System.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class SearchActivityShowAlbumAskDialog1(
    private val dialog: PermissionAskDialog,
    private val activity: SearchActivity
) : PermissionAskDialog.PermissionDialogListerner {
    override fun goClick() {
        dialog.dismiss()
        activity.go2System()
    }

    override fun cancle() {
        dialog.dismiss()
    }
}
