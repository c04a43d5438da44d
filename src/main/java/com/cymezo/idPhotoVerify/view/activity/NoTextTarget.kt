/*
 * Glide target that builds the standard preview set: one recoloured bitmap for each background
 * colour, each with an optional print-layout bitmap, appended as PreviewBean entries to
 * mPreviewBitmap. It then shows the entry at mPosition in iv_preview, passes the colours to
 * initNoClothes and marks the image as ready. It follows the same steps as NoTextRefineTarget3 but
 * writes the non-refined fields and view.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils
import com.cymezo.idPhotoVerify.view.RoundCornerImageView

internal class NoTextTarget(private val backgroundColor: List<SpecColorBean>, private val activity: SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            for (color in backgroundColor) {
                val bean = PreviewBean()
                activity.mBitmap = BitmapUtils2.changeBackground(resource, color)
                // If mCustomParams is non-null but has no place_params, no print bitmap is made,
                // even when the spec's is_print is true.
                if (activity.mCustomParams != null) {
                    if (activity.mCustomParams!!.place_params != null) {
                        activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmap!!, activity.mCustomParams!!.place_params!!, activity.mCustomParams!!.custom_size!!)
                        bean.mBitmapPrint = activity.mBitmapPrint
                    }
                } else {
                    if (activity.mSpecInfo.photo_params!!.is_print) {
                        // The print size comes from the first two px_size values of the spec, each
                        // truncated to Int.
                        activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmap!!
                                , activity.mSpecInfo.photo_params!!.place_params!!
                                , listOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt()
                                , activity.mSpecInfo.photo_params!!.px_size[1].toInt()))
                        bean.mBitmapPrint = activity.mBitmapPrint
                    }
                }
                bean.mBitmap = activity.mBitmap
                activity.mPreviewBitmap.add(bean)
            }
            // The loop leaves the last colour in mBitmap, so this resets it to the selected
            // position before display.
            activity.mBitmap = activity.mPreviewBitmap[activity.mPosition].mBitmap

            Glide.with(activity).load(activity.mBitmap).into(activity.findViewById<RoundCornerImageView>(R.id.iv_preview))

            activity.initNoClothes(backgroundColor)
            activity.mIsImageSuccess = true
        } catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::" + e)
            activity.finish()
        }
    }
}
