/*
 * Given a NoMultiClick, each call sets its action to a new TextDialogConfirmClick built from the
 * stored EditText, activity and mode.
 */
package com.cymezo.idPhotoVerify.cutout

import android.widget.EditText
import com.cymezo.baselibrary.base.NoMultiClick

class TextDialogClickInstaller(
        private val text: EditText,
        private val activity: CutoutActivity,
        private val mode: String
) : (NoMultiClick) -> Unit {

    override fun invoke(listener: NoMultiClick) {
        listener.setAction(TextDialogConfirmClick(text, activity, mode))
    }
}
