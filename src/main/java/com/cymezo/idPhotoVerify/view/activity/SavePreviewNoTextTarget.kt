/*
 * Glide target for the cut-out photo without text: for each background colour it builds a display
 * bitmap, beautified when required, and an optional print sheet, and appends them as PreviewBeans
 * to host.mPreviewBitmap. It then shows the entry for mPosition. When selectAigctype is 0 and
 * maigckey is set, it also fills the base and blurred cover views. It then either requests the cut
 * for that key or loads the existing result through SavePreviewNoTextReadyListener. Finally it
 * calls initNoClothes and sets mIsImageSuccess. Any exception shows a toast and finishes the
 * activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils
import com.cymezo.idPhotoVerify.view.RoundCornerImageView
import jp.wasabeef.glide.transformations.BlurTransformation
import com.bumptech.glide.request.RequestOptions

class SavePreviewNoTextTarget(private val backgroundColor: List<SpecColorBean>, private val host: SavePreviewPrintActivity): SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            backgroundColor.forEach {
                val previewBean = PreviewBean()
                // With selectAigctype 0 the Base64 beauty data is applied unless the watermark
                // config is on, in which case only the background is changed.
                if (host.selectAigctype == 0) {
                    val beautyData = Base64.decode(host.mCutResponseBean.beauty_intermediate_result, Base64.DEFAULT)
                    if (beautyData != null) {
                        try {
                            host.mBitmap = if (AppConfig.hasWatermark()) {
                                BitmapUtils2.changeBackground(resource, it)
                            } else {
                                // Beautification runs on the raw cut-out, and the background is
                                // applied to its result.
                                val level = host.bean2Fl(host.mBeautyLeveBean)
                                val result = host.beauty.beauty(level, beautyData, resource)
                                BitmapUtils2.changeBackground(result, it)
                            }
                        } catch (e: Exception) {
                            // 美颜失败时退回到未美颜的原图
                            LogUtils.showMainThreadToast("美颜异常，请稍后重试！")
                            host.mBitmap = BitmapUtils2.changeBackground(resource, it)
                        }
                    }

                } else {
                    host.mBitmap = BitmapUtils2.changeBackground(resource, it)
                }

                // This follows the same print-sheet rule as the refined target: custom params win
                // over the spec, and a null place_params means no sheet and a null mBitmapPrint in
                // the bean.
                if (host.mCustomParams != null) {
                    if (host.mCustomParams!!.place_params != null) {
                        host.mBitmapPrint = PrintSizeUtils.createPrintBitmap(host.mBitmap!!, host.mCustomParams!!.place_params!!, host.mCustomParams!!.custom_size!!)
                        previewBean.mBitmapPrint = host.mBitmapPrint
                    }
                } else {
                    if (host.mSpecInfo.photo_params!!.is_print) {
                        host.mBitmapPrint = PrintSizeUtils.createPrintBitmap(host.mBitmap!!, host.mSpecInfo.photo_params!!.place_params!!,
                                listOf(host.mSpecInfo.photo_params!!.px_size[0].toInt(), host.mSpecInfo.photo_params!!.px_size[1].toInt()))
                        previewBean.mBitmapPrint = host.mBitmapPrint
                    }
                }
                previewBean.mBitmap = host.mBitmap
                host.mPreviewBitmap.add(previewBean)
            }
            // Each pass overwrote host.mBitmap, so it is reset to the selected colour's bean. A
            // bad mPosition throws into the catch.
            host.mBitmap = host.mPreviewBitmap[host.mPosition].mBitmap
            if (host.mBitmap != null && !host.mBitmap!!.isRecycled) {
                // Both previews request a 1000 by 1000 target size. The recycled check keeps Glide
                // from loading a bitmap that can no longer be drawn.
                Glide.with(host).load(host.mBitmap).override(1000, 1000).into(host.findViewById<RoundCornerImageView>(R.id.iv_preview))
                Glide.with(host).load(host.mBitmap).override(1000, 1000).into(host.findViewById<ImageView>(R.id.preview))
            }
            if (host.selectAigctype == 0 && host.maigckey != null) {
                if (host.mBitmap != null && !host.mBitmap!!.isRecycled) {
                    Glide.with(host).load(host.mBitmap).override(1000, 1000).into(host.findViewById<RoundCornerImageView>(R.id.imgBase))
                    // The cover view gets the same bitmap blurred with radius 25 and is made
                    // visible even when nothing was loaded into it.
                    Glide.with(host).load(host.mBitmap).override(1000, 1000).apply(RequestOptions.bitmapTransform(BlurTransformation(25))).into(host.findViewById<RoundCornerImageView>(R.id.imgAigcCover))
                }
                host.findViewById<RoundCornerImageView>(R.id.imgAigcCover).visibility = View.VISIBLE
                // 加载高清图
                if (host.mAigcCutResponseBean == null) {
                    ProgressDialogHelper.showProgressWithTip(host, "正在加载高清版...")
                    if (host.mHasClothers) {
                        host.mModel.requestCut(host.mSpecId, host.maigckey!!, BeautyLevelBean(0, 0, 0, 0, 0, 0, 0), host.mListClothes, host.mCustomParams, 0, "")

                    } else {
                        host.mModel.requestCut(host.mSpecId, host.maigckey!!, BeautyLevelBean(0, 0, 0, 0, 0, 0, 0), host.mListClothes, host.mCustomParams, 0, "")
                    }
                } else  {
                    // Otherwise the first result's image URL is loaded as a bitmap into
                    // SavePreviewNoTextReadyListener.
                    Glide.with(host).asBitmap().load(host.mAigcCutResponseBean!!.result[0].image_url).override(1000, 1000).into(SavePreviewNoTextReadyListener(host))
                }
            }
            // mIsImageSuccess is set only after every step above has finished without an
            // exception.
            host.initNoClothes(backgroundColor)
            host.mIsImageSuccess = true
        } catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::$e")
            host.finish()
        }
    }
}
