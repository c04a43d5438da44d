/*
 * Answers a PermissionAskDialog's two buttons: both dismiss it, and only goClick then calls the
 * fragment's go2System.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.PermissionAskDialog

class AlbumAskDialogListener(private val dialog: PermissionAskDialog, private val fragment: HomeFragment) : PermissionAskDialog.PermissionDialogListerner {

    override fun cancle() {
        dialog.dismiss()
    }

    override fun goClick() {
        dialog.dismiss()
        fragment.go2System()
    }
}
