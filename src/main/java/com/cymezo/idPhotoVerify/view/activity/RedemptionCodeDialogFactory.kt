/*
 * Supplies a new RedemptionCodeDialog created with argument 1 on every invocation.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.idPhotoVerify.view.dialog.RedemptionCodeDialog

internal object RedemptionCodeDialogFactory : () -> RedemptionCodeDialog {

    override fun invoke(): RedemptionCodeDialog {
        return RedemptionCodeDialog.newInstance(1)
    }
}
