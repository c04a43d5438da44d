/*
 * Builds a new MessageDialog on each invoke by calling MessageDialog.newInstance with 8.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

private object HomeFragmentSizeTipDialog : Function0<MessageDialog> {
    override fun invoke(): MessageDialog {
        return MessageDialog.newInstance(8)
    }
}
