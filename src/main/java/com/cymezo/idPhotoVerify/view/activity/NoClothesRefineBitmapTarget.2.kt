/*
 * Takes a refined bitmap delivered by Glide and, for each background color, stores a recolored
 * copy in the activity's refine preview entry of the same index. If layout parameters allow, it
 * also stores a print-sheet bitmap there. The fields mBitmapNoClothesRefine and
 * mBitmapNoClothesPrintRefine hold each color's result while looping. Custom parameters, when set,
 * are used instead of the spec's photo parameters.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

/**
 * Simple target to save no clothes refine bitmap
 */
class NoClothesRefineBitmapTarget2(private val backgroundColor: List<SpecColorBean>,
                                  private val activity: SavePreviewPrintRefineActivity
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        // Each color i writes to mPreviewBitmapRefine[i], so that list must have at least as many
        // entries as there are colors.
        for (i in 0..backgroundColor.size - 1) {
            activity.mBitmapNoClothesRefine = BitmapUtils2.changeBackground(resource!!, backgroundColor[i])
            activity.mPreviewBitmapRefine[i].apply {
                mBitmapNoClothesRefine = activity.mBitmapNoClothesRefine
            }
            // With custom params present but without place_params, no print bitmap is made for
            // this color, and the spec branch is skipped.
            if (null != activity.mCustomParams) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(
                        activity.mBitmapNoClothesRefine!!,
                        activity.mCustomParams!!.place_params!!,
                        activity.mCustomParams!!.custom_size!!)
                    activity.mPreviewBitmapRefine[i].apply {
                        mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                    }
                }
            } else {
                // is_print decides whether the spec asks for a print layout at all; otherwise only
                // the recolored bitmap is stored.
                if (activity.mSpecInfo.photo_params!!.is_print()) {
                    val place_params = activity.mSpecInfo.photo_params!!.place_params
                    // Uses the first two px_size values, converted to Int, as the print
                    // dimensions.
                    val px_size = listOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                        activity.mSpecInfo.photo_params!!.px_size[1].toInt())
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothesRefine!!, place_params!!, px_size)
                    activity.mPreviewBitmapRefine[i].apply {
                        mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                    }
                }
            }
        }
        // Points mBitmapNoClothesRefine back at the bitmap for the selected mPosition; the print
        // field still holds the last color's result.
        activity.mBitmapNoClothesRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapNoClothesRefine
    }
}
