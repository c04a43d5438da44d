/*
 * Hands out the dialog returned by ChangeLayerDialog.getInstance() whenever invoked.
 */
package com.cymezo.idPhotoVerify.cutout

import com.cymezo.idPhotoVerify.view.dialog.ChangeLayerDialog

object  ChangeLayerDialogProvider : () -> ChangeLayerDialog {
    override fun invoke() = ChangeLayerDialog.getInstance()
}
