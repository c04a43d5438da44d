/*
 * Function object that returns MessageDialog.newInstance(4) whenever invoked, for callers that
 * need a dialog factory.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

object MDelDialogProvider : (() -> MessageDialog) {
    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(4)
    }
}
