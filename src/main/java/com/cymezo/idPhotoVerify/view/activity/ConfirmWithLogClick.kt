/*
 * Records an analytics event, then runs the confirm flow. It shows an upload progress dialog,
 * takes the cropped civ_crop bitmap, encodes it to bytes and passes them to the model's
 * uploadImage.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R

internal class ConfirmWithLogClick(private val activity: CutoutCropActivity) {

    fun onConfirmWithLogClick(v: View) {
        // Tracked before the progress check, so the event is recorded even for taps that are then
        // ignored.
        AnalyticsTracker.trackEvent("","")
        /**
         * 如果进度条没有停止
         */
        if (ProgressDialogHelper.isShowing()) return
        ProgressDialogHelper.showProgressWithTip(CutoutCropActivity@activity, "正在上传图片...")
        val resultBitmap = CutoutCropActivity@activity.findViewById<CropImageView>(R.id.civ_crop).croppedBitmap
        val resultBytes = ImageFileUtils.bitmapToBytes(resultBitmap, 1, 100)
        CutoutCropActivity@activity.mModel.uploadImage(resultBytes)
    }
}
