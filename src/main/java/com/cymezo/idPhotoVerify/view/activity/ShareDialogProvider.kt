/*
 * Function object that returns ShareDialog.getInstance() on each call, usable where a dialog
 * factory is expected.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.ShareDialog

object ShareDialogProvider : () -> ShareDialog {
    override fun invoke(): ShareDialog {
        return ShareDialog.getInstance()
    }
}
