/*
 * Shows a centered popup with the rating tip layout. The close icon dismisses it, and the button,
 * guarded against repeated taps by setOnNoMultiClick, hands a call to ContextHelper.openRating to
 * setAction.
 */
package com.cymezo.idPhotoVerify.view.dialog

import android.content.Context

import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.dialog_rating_tip.view.*

class RatingTipDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_rating_tip

    override fun onCreate() {
        super.onCreate()

        imgClose.setOnClickListener {
            dismiss()
        }

        txtBtn.setOnNoMultiClick {
            setAction { ContextHelper.openRating(context) }
        }
    }
}
