/*
 * Glide target that turns one loaded bitmap into a refined preview for each background colour,
 * then shows the selected preview and continues setup. For each colour it recolours the source,
 * may build a print-layout bitmap, and appends a PreviewBean to mPreviewBitmapRefine. The
 * activity's mBitmapRefine and mBitmapRefinePrint fields serve as scratch while it does so. Any
 * exception in this sequence shows a toast, logs the error and finishes the activity.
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

/**
 * Refined counterpart of NoTextTarget; it appends to mPreviewBitmapRefine, which
 * NoClothesRefineTarget2 later indexes by colour position.
 */
internal class NoTextRefineTarget3(private val backgroundColor: List<SpecColorBean>
                                  , private val activity: SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            for (color in backgroundColor) {
                val bean = PreviewBean()
                activity.mBitmapRefine = BitmapUtils2.changeBackground(resource, color)
                // If mCustomParams is present but has no place_params, no print bitmap is made and
                // is_print is not checked, so bean.mBitmapRefinePrint stays unset.
                if (activity.mCustomParams != null) {
                    if (activity.mCustomParams!!.place_params != null) {
                        activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapRefine!!
                                , activity.mCustomParams!!.place_params!!
                                , activity.mCustomParams!!.custom_size!!)
                        bean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                    }
                } else {
                    if (activity.mSpecInfo.photo_params!!.is_print) {
                        // Spec pixel sizes are converted with toInt, which truncates; for example,
                        // 413.9 becomes 413.
                        activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapRefine!!
                                , activity.mSpecInfo.photo_params!!.place_params!!
                                , listOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt()
                                , activity.mSpecInfo.photo_params!!.px_size[1].toInt()))
                        bean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                    }
                }
                bean.mBitmapRefine = activity.mBitmapRefine
                // Beans are appended in colour order, so index i matches colour i only if the list
                // was empty when this method started.
                activity.mPreviewBitmapRefine.add(bean)
            }

            // mPosition must be a valid index into the list just filled. Otherwise the resulting
            // exception is handled by the catch below.
            activity.mBitmapRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapRefine

            Glide.with(activity).load(activity.mBitmapRefine).into(activity.findViewById<RoundCornerImageView>(R.id.iv_preview_refine))

            activity.initNoClothesRefine(backgroundColor)
            // Set only after the display call and initNoClothesRefine have completed without
            // throwing.
            activity.mIsImageSuccess = true
        } catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::" + e)
            activity.finish()
        }
    }
}
