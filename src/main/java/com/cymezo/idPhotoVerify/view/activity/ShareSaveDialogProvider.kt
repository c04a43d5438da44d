/*
 * Supplies the dialog from ShareSaveDialog.instance() whenever invoked, so it can be passed as a
 * factory lambda.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.ShareSaveDialog

object ShareSaveDialogProvider : (() -> ShareSaveDialog) {
    override fun invoke(): ShareSaveDialog {
        return ShareSaveDialog.instance()
    }
}
