/*
 * Glide target for the main loaded image. For each background color it builds a recolored bitmap,
 * plus a print-layout bitmap when printing applies, and appends both to the activity's preview
 * list as a new PreviewBean. It then shows the entry at the activity's current position in
 * iv_preview, calls initNoClothes with the same colors and flags the image as ready. Any exception
 * along the way shows a toast, logs the error and finishes the activity.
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

class NoTextPreviewTarget(private val backgroundColor: List<SpecColorBean>,
                          private val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // Appends rather than replaces, so list order matches color order; the no-clothes
            // targets later update these same entries by index.
            backgroundColor.forEach {
                val previewBean = PreviewBean()
                activity.mBitmap = BitmapUtils2.changeBackground(resource, it)
                // The first matching branch wins. Custom params take priority and yield no print
                // bitmap without place_params; the spec's is_print is checked only when there are
                // no custom params.
                when {
                    activity.mCustomParams != null -> {
                        if (activity.mCustomParams!!.place_params != null) {
                            activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(
                                    activity.mBitmap!!, activity.mCustomParams!!.place_params!!, activity.mCustomParams!!.custom_size!!)
                            previewBean.mBitmapPrint = activity.mBitmapPrint
                        }
                    }
                    activity.mSpecInfo!!.photo_params!!.is_print -> {
                        activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(
                                activity.mBitmap!!, activity.mSpecInfo!!.photo_params!!.place_params!!, listOf(activity.mSpecInfo!!.photo_params!!.px_size[0].toInt(), activity.mSpecInfo!!.photo_params!!.px_size[1].toInt()))
                        previewBean.mBitmapPrint = activity.mBitmapPrint
                    }
                }
                previewBean.mBitmap = activity.mBitmap
                activity.mPreviewBitmap.add(previewBean)
            }
            // An empty color list or an out-of-range mPosition throws here, which falls into the
            // catch and closes the activity.
            activity.mBitmap = activity.mPreviewBitmap[activity.mPosition].mBitmap
            Glide
                    .with(activity)
                    .load(activity.mBitmap)
                    .into(activity.findViewById<RoundCornerImageView>(R.id.iv_preview))
            activity.initNoClothes(backgroundColor)
            // Set only after every step above has succeeded.
            activity.mIsImageSuccess = true
        }catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::" + e)
            activity.finish()
        }
    }

}
