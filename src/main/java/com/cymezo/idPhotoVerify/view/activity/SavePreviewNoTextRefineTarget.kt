/*
 * Glide target that receives the refined photo and builds one refined preview per background
 * colour, plus a print-layout sheet when the custom params or the spec ask for one. Each
 * PreviewBean is appended to host.mPreviewBitmapRefine in colour order, so index mPosition selects
 * the entry for the chosen colour. After the loop it points host.mBitmapRefine at that entry,
 * calls initNoClothesRefine and marks the image as ready. Any exception shows a toast and finishes
 * the activity.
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

class SavePreviewNoTextRefineTarget(private val backgroundColor: List<SpecColorBean>,
                                    private val host: SavePreviewPrintActivity
): SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                // Each pass overwrites host.mBitmapRefine and mBitmapRefinePrint, so after the
                // loop they hold the last colour until the reset below.
                backgroundColor.forEach {
                    val previewBean = PreviewBean()
                    host.mBitmapRefine = BitmapUtils2.changeBackground(resource, it)
                    // Custom params take precedence over the spec; custom params without
                    // place_params produce no sheet, leaving mBitmapRefinePrint null in that bean.
                    if (host.mCustomParams != null) {
                        if (host.mCustomParams!!.place_params != null) {
                            host.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(host.mBitmapRefine!!, host.mCustomParams!!.place_params!!, host.mCustomParams!!.custom_size!!)
                            previewBean.mBitmapRefinePrint = host.mBitmapRefinePrint
                        }
                    } else {
                        if (host.mSpecInfo.photo_params!!.is_print) {
                            host.mBitmapRefinePrint = PrintSizeUtils.createPrintBitmap(host.mBitmapRefine!!, host.mSpecInfo.photo_params!!.place_params!!,
                                    listOf(host.mSpecInfo.photo_params!!.px_size[0].toInt(), host.mSpecInfo.photo_params!!.px_size[1].toInt()))
                            previewBean.mBitmapRefinePrint = host.mBitmapRefinePrint
                        }
                    }
                    previewBean.mBitmapRefine = host.mBitmapRefine
                    host.mPreviewBitmapRefine.add(previewBean)
                }
                // An mPosition outside the list throws here and ends in the catch below.
                host.mBitmapRefine = host.mPreviewBitmapRefine[host.mPosition].mBitmapRefine
                AnalyticsTracker.trackEvent("N证件照保存电子照弹窗", "看看精修效果")
                host.initNoClothesRefine(backgroundColor)
                host.mIsImageSuccess = true
            }catch (e: Exception)
            {
                LogUtils.showMainThreadToast("出现未知异常，请重试！")
                LogUtils.logError("sfy:::$e")
                host.finish()
            }
        }
    }
