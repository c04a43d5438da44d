/*
 * Handles the card-making dialog's callbacks for the preview bitmap it was built with. Cancel and
 * pay both recycle that preview. Pay then renders rl_bg again at the requested pixel size and 300
 * DPI, shows a progress dialog, encodes the render to bytes and hands them to the activity's
 * cutout model for upload.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.graphics.Bitmap
import android.widget.RelativeLayout
import com.cymezo.idPhotoVerify.R

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.view.dialog.CardMakingDialog

class PayDialogListener(
    private val bitmap: Bitmap,
    private val activity: CardMakingActivity
) : CardMakingDialog.CardMakingDialogListerner {
    override fun cancle() {
        AnalyticsTracker.trackEvent("", "")
        bitmap.recycle()
    }

    override fun pay(pixel_width: Int, pixel_height: Int) {
        AnalyticsTracker.trackEvent("", "")
        bitmap.recycle()
        val dpi = 300  // 输出照片的DPI
        var capturedBitmap =
            BitmapUtils.captureViewToSize(activity.findViewById<RelativeLayout>(R.id.rl_bg), pixel_width, pixel_height, dpi)
        // If a progress dialog is already showing, pay stops here and no upload starts.
        if (ProgressDialogHelper.isShowing()) {
            return
        }
        ProgressDialogHelper.showProgressWithTip(activity, "")
        val bs: ByteArray = ImageFileUtils.bitmapToBytes(capturedBitmap!!, 1, 100)
        (activity.mCutoutModel).uploadImage(bs)
        // The render can be recycled right after encoding, since uploadImage receives only the
        // byte array.
        capturedBitmap.recycle()
    }
}
