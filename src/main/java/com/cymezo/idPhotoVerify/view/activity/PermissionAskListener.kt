/*
 * Wires the permission dialog's two buttons: cancle only closes it, while goClick closes it and
 * then calls the activity's go2System.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class PermissionAskListener(private val dialog: PermissionAskDialog, private val activity: CropActivity) :
    PermissionAskDialog.PermissionDialogListerner {
    override fun cancle() {
        dialog.dismiss()
    }

    override fun goClick() {
        dialog.dismiss()
        activity.go2System()
    }
}
