/*
 * Receives the bitmap Glide has loaded and builds one PreviewBean per background colour. Each pass
 * writes the recoloured photo and, when a layout applies, its print sheet into the owning
 * activity's fields and appends the bean to the activity's preview list. Layout parameters come
 * from the activity's custom params when they are set, otherwise from its spec info. After the
 * loop it shows the entry at the activity's current position, then calls initNoClothes and raises
 * the success flag. Any exception is logged, a toast is shown and the activity finishes.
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

class NoTextPrintTarget(private val backgroundColor :List<SpecColorBean>,
                        private val activity:SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {

    /**
     * mBitmap and mBitmapPrint are overwritten on every pass, so after the loop they hold the last
     * colour's results until mBitmap is reassigned from the list below.
     */
    override fun onResourceReady(resource:Bitmap, transition:Transition<in Bitmap>?) {
        try {
            for (value in backgroundColor) {
                val previewBean = PreviewBean()

                //处理证件照
                activity.mBitmap = BitmapUtils2.changeBackground(resource, value)
                //处理排版
                if (activity.mCustomParams != null) {
                    // When custom params exist but carry no place_params, no print sheet is made
                    // and the bean's print field is never assigned.
                    if (activity.mCustomParams!!.place_params != null) {
                        activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(
                                activity.mBitmap!!, activity.mCustomParams!!.place_params!!,
                                activity.mCustomParams!!.custom_size!!
                        )
                        previewBean.mBitmapPrint = activity.mBitmapPrint
                    }
                } else {
                    // Reached only when there are no custom params. The first two px_size entries
                    // are truncated to Int and passed as the size list for the layout.
                    if (activity.mSpecInfo.photo_params!!.is_print) {
                        activity.mBitmapPrint = PrintSizeUtils.createPrintBitmap(
                                activity.mBitmap!!, activity.mSpecInfo.photo_params!!.place_params!!,
                                arrayOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                                        activity.mSpecInfo.photo_params!!.px_size[1].toInt()).asList()
                        )
                        previewBean.mBitmapPrint = activity.mBitmapPrint
                    }
                }
                previewBean.mBitmap = activity.mBitmap
                activity.mPreviewBitmap.add(previewBean)
            }
            // mPreviewBitmap is appended to, not cleared, so mPosition indexes the whole list. If
            // it is out of range, for example with an empty colour list, the exception goes to the
            // catch block and the activity closes.
            activity.mBitmap = activity.mPreviewBitmap[activity.mPosition].mBitmap
            Glide.with(activity)
                    .load(activity.mBitmap)
                    .into(activity.findViewById<RoundCornerImageView>(R.id.iv_preview))
            activity.initNoClothes(backgroundColor)
            activity.mIsImageSuccess = true
        } catch (e:Exception) {
            // Covers failures in recolouring, layout, indexing and display alike, so no partial
            // preview is left on screen.
            LogUtils.showMainThreadToast("")
            LogUtils.logError("$e")
            activity.finish()
        }
    }

}
