/*
 * Listener for PermissionAskDialog: either button dismisses the dialog, and only the confirm
 * button goes on to open settings through the activity. The dialog must be non-null when clicked.
 */
package com.cymezo.idPhotoVerify.badge.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class PermissionAskListener1(private val dialog: PermissionAskDialog?, private val activity: BadgeCameraActivity) : PermissionAskDialog.PermissionDialogListerner {
    override fun cancle() {
        dialog!!.dismiss()
    }

    override fun goClick() {
        dialog!!.dismiss()
        activity.openSettings()
    }
}
