/*
 * Adapts the company dialog's confirm action into a function over a NoMultiClick. Invoking it
 * builds a CompanyDialogConfirmClick from the captured edit field, activity, length limit, target
 * view and text size, and sets it as that click's action.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.widget.EditText
import com.cymezo.baselibrary.base.NoMultiClick
import com.cymezo.idPhotoVerify.badge.view.CustomTextView

class CompanyDialogBinder(private val editText: EditText, private val activity: CardMakingActivity, private val maxLength: Int, private val textView: CustomTextView, private val textSize: Float) : Function1<NoMultiClick, Unit> {
    fun bindClickHandler(clickListener: NoMultiClick) {
        clickListener.setAction(CompanyDialogConfirmClick(editText, activity, maxLength, textView, textSize))
    }

    override fun invoke(p1: NoMultiClick) {
        bindClickHandler(p1)
    }
}
