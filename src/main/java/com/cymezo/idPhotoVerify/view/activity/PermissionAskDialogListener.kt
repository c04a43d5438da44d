/*
 * Reacts to the permission-ask dialog's two buttons: both dismiss it, and the go button then calls
 * the order screen's go2System.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class PermissionAskDialogListener(
    val permissionAskDialog: PermissionAskDialog,
    val activity: OrderDetailActivity
) : PermissionAskDialog.PermissionDialogListerner {
    override fun cancle() {
        permissionAskDialog.dismiss()
    }

    override fun goClick() {
        permissionAskDialog.dismiss()
        activity.go2System()
    }
}
