/*
 * Singleton factory function that builds a MessageDialog through newInstance(10) each time it is
 * invoked.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

object DeleteTipDialogProvider : () -> MessageDialog {
    override fun invoke() = MessageDialog.newInstance(10)
}
