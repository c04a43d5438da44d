/*
 * Wraps the mail dialog's confirm setup as a (NoMultiClick) -> Unit function. Invoking it installs
 * a MailDialogConfirmClick, built from the captured edit field, activity, limit and target view,
 * as the click's action.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.base.NoMultiClick

class MailDialogBinder(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: TextView) : Function1<NoMultiClick, Unit> {
    fun bindClickHandler(clickListener: NoMultiClick) {
        clickListener.setAction(MailDialogConfirmClick(editText, activity, maxLength, textView))
    }

    override fun invoke(p1: NoMultiClick) {
        bindClickHandler(p1)
    }
}
