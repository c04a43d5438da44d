/*
 * Glide target for the refined image. For each background color it builds a recolored bitmap, plus
 * an optional print-layout bitmap, and appends them as a new PreviewBean to mPreviewBitmapRefine.
 * It then selects the entry at mPosition, records an analytics event and calls initNoClothesRefine
 * with the same colors, then marks the image as ready. A failure at any step shows a toast, logs
 * the error and finishes the activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class NoTextRefineTarget(private val backgroundColor: List<SpecColorBean>,
                         private val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // Appends one bean per color in list order; NoClothesRefineTarget later fills the same
            // entries by index.
            backgroundColor.forEach {
                val previewBean = PreviewBean()
                activity.mBitmapRefine = BitmapUtils2.changeBackground(resource, it)
                // Custom params take priority, and without place_params they give no print bitmap;
                // is_print is consulted only when custom params are null.
                when {
                    activity.mCustomParams != null -> {
                        if (activity.mCustomParams!!.place_params != null) {
                            activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(
                                    activity.mBitmapRefine!!, activity.mCustomParams!!.place_params!!, activity.mCustomParams!!.custom_size!!)
                            previewBean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                        }
                    }
                    activity.mSpecInfo!!.photo_params!!.is_print -> {
                        activity.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(
                                activity.mBitmapRefine!!, activity.mSpecInfo!!.photo_params!!.place_params!!, listOf(activity.mSpecInfo!!.photo_params!!.px_size[0].toInt(), activity.mSpecInfo!!.photo_params!!.px_size[1].toInt()))
                        previewBean.mBitmapRefinePrint = activity.mBitmapRefinePrint
                    }
                }
                previewBean.mBitmapRefine = activity.mBitmapRefine
                activity.mPreviewBitmapRefine.add(previewBean)                    }
            // Throws into the catch when the list is empty or mPosition is past its end.
            activity.mBitmapRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapRefine
            // Recorded only after all refined previews have been built.
            AnalyticsTracker.trackEvent("N证件照冲印证件照弹窗", "看看精修效果")
            activity.initNoClothesRefine(backgroundColor)
            activity.mIsImageSuccess = true
        }catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::" + e)
            activity.finish()
        }
    }

}
