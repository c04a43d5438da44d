/*
 * Opens the card-making dialog with a snapshot of the rl_bg layout as its preview. A
 * PayDialogListener gets that same bitmap, so its cancel and pay handlers are what recycle it.
 * Screen metrics are only logged here, and the pay callback receives its own width and height.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.dialog.CardMakingDialog

internal class CardMakingDialogClickListener(private val activity: CardMakingActivity) :
    (View?) -> Unit {
    override fun invoke(v: View?) {
        showCardMakingDialog(v)
    }

    fun showCardMakingDialog(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        val bitmap = BitmapUtils.captureView(activity.findViewById<RelativeLayout>(R.id.rl_bg))
        val cardMakingDialog = CardMakingDialog()
        if (!cardMakingDialog.isAdded && !cardMakingDialog.isVisible && !cardMakingDialog.isRemoving) {
            // Back presses and outside taps cannot cancel the dialog.
            cardMakingDialog.setCancelable(false)
            // The result of captureView is asserted non-null, so a null snapshot throws here
            // before anything is shown.
            cardMakingDialog.setImageView(bitmap!!)
            val pixel_width = activity.resources.displayMetrics.widthPixels
            val pixel_height = activity.resources.displayMetrics.heightPixels
            val densityDpi = activity.resources.displayMetrics.densityDpi
            Log.d("", pixel_width.toString())
            Log.d("", pixel_height.toString())
            Log.d("", densityDpi.toString())
            cardMakingDialog.setOnCardMakingDialogListerner(PayDialogListener(bitmap, activity))
            // The tag "cardDialog" names this fragment within the activity's fragment manager.
            cardMakingDialog.show(activity.supportFragmentManager, "cardDialog")
        }
    }
}
