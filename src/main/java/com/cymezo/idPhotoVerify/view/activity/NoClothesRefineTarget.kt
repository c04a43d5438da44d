package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

/**
 * Refined counterpart of NoClothesPreviewTarget: it recolors the loaded refined no-clothes image
 * per background color and stores each result, plus an optional print-layout bitmap, into the
 * existing mPreviewBitmapRefine entry at the same index. Finally it sets the activity's current
 * refined no-clothes bitmap to the entry at mPosition.
 */
class NoClothesRefineTarget(private val backgroundColor: List<SpecColorBean>, private val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Writes by index, so mPreviewBitmapRefine needs an entry for every color;
        // NoTextRefineTarget appends those entries. An empty color list skips the loop.
        for (i in 0..backgroundColor.size - 1) {
            // Used only as a per-color scratch value until the selected entry is restored below.
            activity.mBitmapNoClothesRefine = BitmapUtils2.changeBackground(resource, backgroundColor[i])
            activity.mPreviewBitmapRefine[i].mBitmapNoClothesRefine = activity.mBitmapNoClothesRefine
            // If custom params are present, they decide alone; with a null place_params, no
            // refined print bitmap is produced.
            if (activity.mCustomParams != null) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothesRefine!!, activity.mCustomParams!!.place_params!!, activity.mCustomParams!!.custom_size!!)
                    activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                }
            } else if (activity.mSpecInfo!!.photo_params!!.is_print) {
                // Width and height come from the spec's px_size and are truncated to Int.
                activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothesRefine!!, activity.mSpecInfo!!.photo_params!!.place_params!!, listOf(activity.mSpecInfo!!.photo_params!!.px_size[0].toInt(), activity.mSpecInfo!!.photo_params!!.px_size[1].toInt()))
                activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
            }
        }
        // mPosition must be a valid index into the list, or this throws.
        activity.mBitmapNoClothesRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapNoClothesRefine
    }

}
