/*
 * Singleton factory; each invocation returns the result of MessageDialog.newInstance with the
 * fixed argument 10.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

object DeleteTipDialogFactory : () -> MessageDialog {
    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(10)
    }
}
