/*
 * Glide target that runs once the no-clothes image has loaded: it recolors the image with each
 * background color and writes the result into the matching slot of the activity's existing preview
 * list. When printing applies, it also adds a print-layout bitmap. All results go straight into
 * SavePreviewPrintActivity fields, and the activity's current no-clothes bitmap ends up pointing
 * at the selected position.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class NoClothesPreviewTarget(private val backgroundColor: List<SpecColorBean>, private val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Slots are updated by index, so mPreviewBitmap must already hold at least one entry per
        // color; NoTextPreviewTarget appends those entries. With an empty color list the loop does
        // nothing.
        for (i in 0..backgroundColor.size - 1) {
            // mBitmapNoClothes is per-color scratch here and is overwritten after the loop.
            activity.mBitmapNoClothes = BitmapUtils2.changeBackground(resource, backgroundColor[i])
            activity.mPreviewBitmap[i].mBitmapNoClothes = activity.mBitmapNoClothes
            // Custom params take priority; when they exist without place_params, no print bitmap
            // is made even if the spec asks for printing.
            if (activity.mCustomParams != null) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothes!!, activity.mCustomParams!!.place_params!!, activity.mCustomParams!!.custom_size!!)
                    activity.mPreviewBitmap[i].mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
                }
            } else if (activity.mSpecInfo!!.photo_params!!.is_print) {
                // The spec pixel size is truncated by toInt, e.g. 295.8 becomes 295.
                activity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothes!!, activity.mSpecInfo!!.photo_params!!.place_params!!, listOf(activity.mSpecInfo!!.photo_params!!.px_size[0].toInt(), activity.mSpecInfo!!.photo_params!!.px_size[1].toInt()))
                activity.mPreviewBitmap[i].mBitmapNoClothesPrint = activity.mBitmapNoClothesPrint
            }
        }
        activity.mBitmapNoClothes = activity.mPreviewBitmap[activity.mPosition].mBitmapNoClothes
    }
}
