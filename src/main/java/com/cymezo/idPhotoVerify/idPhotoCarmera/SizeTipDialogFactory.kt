/*
 * Stateless singleton factory that builds a new MessageDialog through newInstance(8) on each call.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import com.cymezo.idPhotoVerify.view.dialog.MessageDialog

internal class SizeTipDialogFactory private constructor() : () -> MessageDialog {

    override fun invoke(): MessageDialog = MessageDialog.newInstance(8)

    companion object {
        @JvmField
        val INSTANCE: SizeTipDialogFactory = SizeTipDialogFactory()
    }
}
