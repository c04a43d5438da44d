/*
 * Supplies a new MessageDialog created with argument 7 on every invocation.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal object NoClothesDialogFactory3 : () -> MessageDialog {

    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(7)
    }
}
