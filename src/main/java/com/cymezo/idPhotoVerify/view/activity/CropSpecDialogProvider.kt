/*
 * Returns CropSizeDialog.newInstance() each time it is invoked as a no-argument function.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.CropSizeDialog

object CropSpecDialogProvider : Function0<CropSizeDialog> {

    override fun invoke(): CropSizeDialog = CropSizeDialog.newInstance()
}
