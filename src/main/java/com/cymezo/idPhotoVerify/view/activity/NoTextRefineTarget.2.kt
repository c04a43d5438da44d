/*
 * Handles the refined image that Glide delivers. For each background colour it recolours the
 * bitmap into mBitmapRefine, builds a print sheet when a layout applies, and appends a PreviewBean
 * to mPreviewBitmapRefine. After the loop it loads the entry at mPosition into the refine preview
 * view, calls initNoClothesRefine and sets mIsImageSuccess. Any exception logs, shows a toast and
 * finishes the activity.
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

class NoTextRefineTarget2(private val backgroundColor :List<SpecColorBean>,
                         private val activity:SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource:Bitmap, transition:Transition<in Bitmap>?) {
        try {
            for (value in backgroundColor) {
                val previewBean = PreviewBean()

                //处理證件照
                activity.mBitmapRefine = BitmapUtils2.changeBackground(resource, value)
                //处理排版
                if (activity.mCustomParams != null) {
                    if (activity.mCustomParams!!.place_params != null) {
                        activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(
                                activity.mBitmapRefine!!, activity.mCustomParams!!.place_params!!,
                                activity.mCustomParams!!.custom_size!!
                        )
                        previewBean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                    }
                } else if (activity.mSpecInfo.photo_params!!.is_print) {
                    // The first two px_size entries become Int sizes by truncation, for example
                    // 295.9 becomes 295.
                    activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(
                            activity.mBitmapRefine!!, activity.mSpecInfo.photo_params!!.place_params!!,
                            arrayOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                                    activity.mSpecInfo.photo_params!!.px_size[1].toInt()).asList()
                    )
                    previewBean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                }
                previewBean.mBitmapRefine = activity.mBitmapRefine
                activity.mPreviewBitmapRefine.add(previewBean)
            }
            // mPosition must be a valid index into the accumulated refine list. Otherwise the
            // catch block ends the activity.
            activity.mBitmapRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapRefine
            Glide.with(activity)
                    .load(activity.mBitmapRefine)
                    .into(activity.findViewById<RoundCornerImageView>(R.id.iv_preview_refine))
            activity.initNoClothesRefine(backgroundColor)
            // The same flag is set by the non-refined target, so it records that one of the two
            // succeeded, not which one.
            activity.mIsImageSuccess = true
        } catch (e:Exception) {
            LogUtils.showMainThreadToast("")
            LogUtils.logError("$e")
            activity.finish()
        }
    }

}
