/*
 * A function object that returns ShareDialog.getInstance() each time it is invoked.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.ShareDialog

internal object ShareDialogProvider : () -> ShareDialog {
    override fun invoke(): ShareDialog = ShareDialog.getInstance()
}
