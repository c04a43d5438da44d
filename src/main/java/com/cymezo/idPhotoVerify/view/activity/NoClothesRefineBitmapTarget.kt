/*
 * Receives the refined cut-out from Glide and, for each background color, stores a recolored copy
 * in the matching mPreviewBitmapRefine entry. When a print layout applies, it also stores a
 * print-sheet version. Custom parameters are preferred over the spec's photo parameters.
 * mBitmapNoClothesRefine and mBitmapNoClothesPrintRefine on the activity are reused as scratch
 * values inside the loop.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class NoClothesRefineBitmapTarget(
    val backgroundColors: MutableList<SpecColorBean>,
    val activity: SavePreviewPrintActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // mPreviewBitmapRefine needs at least backgroundColors.size entries, otherwise indexing
        // throws.
        for (i in 0 until backgroundColors.size) {
            activity.mBitmapNoClothesRefine =
                BitmapUtils2.changeBackground(resource, backgroundColors[i])
            activity.mPreviewBitmapRefine[i].mBitmapNoClothesRefine = activity.mBitmapNoClothesRefine


            // If custom parameters exist without place_params, this color gets no print bitmap and
            // the entry keeps its earlier value.
            if (activity.mCustomParams != null) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(
                        activity.mBitmapNoClothesRefine!!,
                        activity.mCustomParams!!.place_params!!,
                        activity.mCustomParams!!.custom_size!!
                    )

                    activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                }
            } else {
                // The print size comes from the first two px_size values, each converted with
                // toInt().
                if (activity.mSpecInfo.photo_params!!.is_print) {
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(
                        activity.mBitmapNoClothesRefine!!,
                        activity.mSpecInfo.photo_params!!.place_params!!,
                        listOf(
                            activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                            activity.mSpecInfo.photo_params!!.px_size[1].toInt()
                        )
                    )

                    activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                }
            }
        }
        // Restores the selected color's bitmap, since the loop left the last color's bitmap in
        // this field.
        activity.mBitmapNoClothesRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapNoClothesRefine
    }
}
