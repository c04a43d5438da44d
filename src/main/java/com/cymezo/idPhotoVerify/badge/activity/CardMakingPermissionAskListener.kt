/*
 * Listener for the permission ask dialog: either button dismisses the dialog, and the go button
 * also calls the activity's go2System.
 */
package com.cymezo.idPhotoVerify.badge.activity

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class CardMakingPermissionAskListener(
    private val dialog: PermissionAskDialog?,
    private val activity: CardMakingActivity
) :
    PermissionAskDialog.PermissionDialogListerner {
    override fun cancle() {
        dialog!!.dismiss()
    }

    override fun goClick() {
        dialog!!.dismiss()
        activity.go2System()
    }
}
