/*
 * Glide target that, once the source bitmap loads, recolours it for each background colour and
 * stores each result on the existing entry with the same index in the activity's refined preview
 * list. For each colour it also builds a print-layout bitmap in two cases: when custom parameters
 * carry place_params, or, when there are no custom parameters, when the spec's photo params set
 * is_print. This target only fills fields, so the entries must already be in the list.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

internal class NoClothesRefineTarget2(private val backgroundColor: List<SpecColorBean>
                                     , private val activity: SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Iterates by index, so entry i of mPreviewBitmapRefine is paired with backgroundColor[i].
        // If the list is shorter than the colour list, an IndexOutOfBoundsException is thrown.
        backgroundColor.indices.forEach { i ->
            activity.mBitmapNoClothesRefine = BitmapUtils2.changeBackground(resource, backgroundColor[i])
            activity.mPreviewBitmapRefine[i].mBitmapNoClothesRefine = activity.mBitmapNoClothesRefine

            // Custom parameters take priority. If they are present but lack place_params, no print
            // bitmap is made and the spec's is_print is not checked.
            if (activity.mCustomParams != null) {
                if (activity.mCustomParams!!.place_params != null) {
                    activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothesRefine!!
                            , activity.mCustomParams!!.place_params!!
                            , activity.mCustomParams!!.custom_size!!)
                    activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
                }
            } else if (activity.mSpecInfo.photo_params!!.is_print) {
                activity.mBitmapNoClothesPrintRefine = PrintSizeUtils.createPrintBitmap(activity.mBitmapNoClothesRefine!!
                        , activity.mSpecInfo.photo_params!!.place_params!!
                        , listOf(activity.mSpecInfo.photo_params!!.px_size[0].toInt()
                        , activity.mSpecInfo.photo_params!!.px_size[1].toInt()))
                activity.mPreviewBitmapRefine[i].mBitmapNoClothesPrintRefine = activity.mBitmapNoClothesPrintRefine
            }
        }

        // The loop leaves the last colour in this field, so this line restores the selected one.
        // For example, with three colours and mPosition 1 it holds index 1, not 2.
        activity.mBitmapNoClothesRefine = activity.mPreviewBitmapRefine[activity.mPosition].mBitmapNoClothesRefine
    }
}
