/*
 * Takes a bitmap delivered by Glide and, for each background color, stores a recolored copy in the
 * activity's preview entry of the same index. Where layout parameters allow, it also stores a
 * print-sheet bitmap for that entry. The activity's mBitmapNoClothes and mBitmapNoClothesPrint
 * fields hold each color's result during the loop. Custom parameters, when set, take precedence
 * over the spec's photo parameters.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

/**
 * Simple target to save no clothes bitmap
 */
class NoClothesBitmapTarget2(private val backgroundColor: List<SpecColorBean>,
                            private val activity: SavePreviewPrintRefineActivity
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
    ) {
        // Index i pairs each color with mPreviewBitmap[i], so the preview list needs at least as
        // many entries as there are colors.
        for (i in 0..backgroundColor.size - 1) {
            activity.mBitmapNoClothes = BitmapUtils2.changeBackground(resource!!, backgroundColor[i])
            activity.mPreviewBitmap[i].apply {
                mBitmapNoClothes = activity.mBitmapNoClothes
            }
            // With custom params present but no place_params, this color gets no print bitmap and
            // the spec path is not tried.
            if (null != activity.mCustomParams) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothes!!,
                        activity.mCustomParams!!.place_params!!,
                        activity.mCustomParams!!.custom_size!!)
                    activity.mPreviewBitmap[i].apply {
                        mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
                    }
                }
            } else {
                if (activity.mSpecInfo.photo_params!!.is_print()) {
                    val place_params = activity.mSpecInfo.photo_params!!.place_params
                    // Takes the first two px_size values, converted to Int, as the print
                    // dimensions.
                    val px_size = listOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                        activity.mSpecInfo.photo_params!!.px_size[1].toInt())
                    activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothes!!, place_params!!, px_size)
                    activity.mPreviewBitmap[i].apply {
                        mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
                    }
                }
            }
        }
        // Restores mBitmapNoClothes to the selected color's bitmap; mBitmapNoClothesPrint keeps
        // the last color's print bitmap.
        activity.mBitmapNoClothes = activity.mPreviewBitmap[activity.mPosition].mBitmapNoClothes
    }
}
