/*
 * Installs a new BadgePostConfirmListener, built from the same four values, as the action of
 * whichever NoMultiClick it is invoked with, overwriting any action set before.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.widget.EditText
import android.widget.TextView
import com.cymezo.baselibrary.base.NoMultiClick
import kotlin.jvm.internal.Lambda

internal class BadgePostDialogClickBinder(
    private val text: EditText,
    private val activity: BadgeProductionActivity,
    private val maxChars: Int,
    private val targetView: TextView
) : Lambda<Unit>(1), Function1<NoMultiClick, Unit> {
    fun bindPostDialogClick(confirmListener: NoMultiClick) {
        confirmListener.action =
            BadgePostConfirmListener(text, activity, maxChars, targetView)
    }

    override fun invoke(p1: NoMultiClick) {
        bindPostDialogClick(p1)
    }
}
