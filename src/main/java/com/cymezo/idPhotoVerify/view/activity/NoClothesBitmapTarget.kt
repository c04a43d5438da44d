/*
 * Receives the cut-out bitmap from Glide and builds one preview per background color, writing each
 * result into the matching mPreviewBitmap entry of the activity. For each color it recolors the
 * bitmap, with beautification only in AI type 0 without a watermark, and may also lay it out as a
 * print sheet. The activity's mBitmapNoClothes and mBitmapNoClothesPrint fields are reused as
 * scratch values inside the loop. mPreviewBitmap must hold at least as many entries as
 * backgroundColors, and mPosition must index one of them.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.util.Base64
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class NoClothesBitmapTarget(
    val backgroundColors: MutableList<SpecColorBean>,
    val activity: SavePreviewPrintActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // With three colors, i runs 0, 1 and 2, and entries 0 to 2 of mPreviewBitmap are filled in
        // that order.
        for (i in 0 until backgroundColors.size) {
            if (activity.selectAigctype.equals(0)) {
                //美颜
                Base64.decode(activity.mCutResponseBean.beauty_intermediate_result, Base64.DEFAULT)?.let {
                    try {
                        // With a watermark the beauty step is skipped, so only the background
                        // changes.
                        activity.mBitmapNoClothes = if (AppConfig.hasWatermark())
                            BitmapUtils2.changeBackground(resource, backgroundColors[i])
                        else
                            BitmapUtils2.changeBackground(
                                activity.beauty.beauty(
                                    activity.bean2Fl(activity.mBeautyLeveBean),
                                    it,
                                    resource
                                ), backgroundColors[i]
                            )
                    } catch (e: Exception) {
                        // Any failure while beautifying falls back to a plain recolor for this
                        // color, so the entry is still filled.
                        LogUtils.showMainThreadToast("美颜异常，请稍后重试！")
                        activity.mBitmapNoClothes = BitmapUtils2.changeBackground(resource, backgroundColors[i])
                    }
                }
            } else {
                activity.mBitmapNoClothes = BitmapUtils2.changeBackground(resource, backgroundColors[i])
            }
            activity.mPreviewBitmap[i].mBitmapNoClothes = activity.mBitmapNoClothes

            // Custom parameters take precedence over the spec's photo parameters. If they exist
            // but have no place_params, no print bitmap is made and this entry's print bitmap is
            // left as it was.
            if (activity.mCustomParams != null) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(
                        activity.mBitmapNoClothes!!,
                        activity.mCustomParams!!.place_params!!,
                        activity.mCustomParams!!.custom_size!!
                    )

                    activity.mPreviewBitmap[i].mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
                }
            } else {
                // For the spec path, the first two px_size values become the print size list, in
                // the same position as custom_size above.
                if (activity.mSpecInfo.photo_params!!.is_print) {
                    activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(
                        activity.mBitmapNoClothes!!,
                        activity.mSpecInfo.photo_params!!.place_params!!,
                        listOf(
                            activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                            activity.mSpecInfo.photo_params!!.px_size[1].toInt()
                        )
                    )

                    activity.mPreviewBitmap[i].mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
                }
            }
        }
        // After the loop mBitmapNoClothes holds the last color's bitmap, so it is reset to the
        // selected position; mBitmapNoClothesPrint is not reset and keeps the last color's value.
        activity.mBitmapNoClothes = activity.mPreviewBitmap[activity.mPosition].mBitmapNoClothes
    }
}
