/*
 * Glide target that recolors the loaded no-clothes image onto each background color. It stores
 * each result on the activity's existing preview entry, along with a print-layout bitmap when
 * print parameters apply. The activity's mBitmapNoClothes and mBitmapNoClothesPrint fields are
 * overwritten for each color, so afterwards they hold the last color's bitmaps.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class PreviewActivityNoClothesTarget(
    private val backgroundColor: List<SpecColorBean>,
    private val previewActivity: SavePreviewPrintActivity
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Writes into mPreviewBitmap by index, so it must already hold an entry per color, or this
        // throws IndexOutOfBoundsException.
        for (index in 0 until backgroundColor.size) {

            previewActivity.mBitmapNoClothes = BitmapUtils2.changeBackground(resource, backgroundColor[index])
            previewActivity.mPreviewBitmap[index].mBitmapNoClothes = previewActivity.mBitmapNoClothes

            // Custom parameters take precedence; if they exist but lack place_params, no print
            // bitmap is made and the spec is not consulted.
            if (previewActivity.mCustomParams != null) {
                if (previewActivity.mCustomParams!!.place_params != null) {
                    previewActivity.mBitmapNoClothesPrint =
                            PrintSizeUtils.createPrintBitmap(previewActivity.mBitmapNoClothes!!, previewActivity.mCustomParams!!.place_params!!, previewActivity.mCustomParams!!.custom_size!!)
                    previewActivity.mPreviewBitmap[index].mBitmapNoClothesPrint =
                            previewActivity.mBitmapNoClothesPrint
                }
            } else if (previewActivity.mSpecInfo.photo_params!!.is_print) {
                // The px_size values are truncated to Int, e.g. 413.7 becomes 413.
                previewActivity.mBitmapNoClothesPrint =
                        PrintSizeUtils.createPrintBitmap(previewActivity.mBitmapNoClothes!!, previewActivity.mSpecInfo.photo_params!!.place_params!!,
                            listOf(previewActivity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                                previewActivity.mSpecInfo.photo_params!!.px_size[1].toInt()))
                previewActivity.mPreviewBitmap[index].mBitmapNoClothesPrint = previewActivity.mBitmapNoClothesPrint

            }

        }
    }
}
