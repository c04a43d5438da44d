package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.idPhotoVerify.view.dialog.RedemptionCodeDialog

/**
 * A function object that returns RedemptionCodeDialog.newInstance(0) each time it is invoked.
 */
internal object RedemptionCodeDialogProvider : () -> RedemptionCodeDialog {
    override fun invoke(): RedemptionCodeDialog = RedemptionCodeDialog.newInstance(0)
}
