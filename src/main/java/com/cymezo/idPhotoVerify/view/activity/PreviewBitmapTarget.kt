/*
 * Glide target that waits for the source bitmap to load, then builds one recoloured preview for
 * each background colour. Where printing applies, it also builds a print layout from each preview.
 * Results are stored in the activity's mPreviewBitmap slots by index. mBitmapNoClothes and
 * mBitmapNoClothesPrint are used as working fields, so after the loop they hold the last colour's
 * images. Finally, mBitmapNoClothes is reset to the slot at mPosition.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

/**
 * 为每种背景色生成预览图及打印排版图
 */
class PreviewBitmapTarget(private val backgroundColor: List<SpecColorBean>,
                          private val refineActivity: SavePreviewPrintRefineActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Colour i always goes to slot i, so mPreviewBitmap needs at least as many slots as there
        // are colours.
        backgroundColor.indices.forEach { i ->
            refineActivity.mBitmapNoClothes = BitmapUtils2
                    .changeBackground(resource, backgroundColor[i])
            refineActivity.mPreviewBitmap[i].mBitmapNoClothes = refineActivity.mBitmapNoClothes
            // When custom parameters exist, they decide the layout. A print image is made only if
            // place_params is set, and it uses custom_size.
            if (null != refineActivity.mCustomParams) {
                if (refineActivity.mCustomParams!!.place_params != null) {
                    refineActivity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(refineActivity.mBitmapNoClothes!!, refineActivity.mCustomParams!!.place_params!!,
                            refineActivity.mCustomParams!!.custom_size!!)
                    refineActivity.mPreviewBitmap[i].mBitmapNoClothesPrint = refineActivity.mBitmapNoClothesPrint

                }
            } else {
                // Without custom parameters, the spec's is_print flag decides. px_size holds
                // Strings that are parsed to ints, so for example "295" and "413" become [295,
                // 413].
                if (refineActivity.mSpecInfo.photo_params!!.is_print) {
                    refineActivity.mBitmapNoClothesPrint = PrintSizeUtils.createPrintBitmap(refineActivity.mBitmapNoClothes!!, refineActivity.mSpecInfo.photo_params!!.place_params!!,
                            listOf(
                                    Integer.parseInt(refineActivity.mSpecInfo.photo_params!!.px_size[0] as String),
                                    Integer.parseInt(refineActivity.mSpecInfo.photo_params!!.px_size[1] as String))
                    )
                    refineActivity
                            .mPreviewBitmap[i].mBitmapNoClothesPrint = refineActivity.mBitmapNoClothesPrint
                }
            }
        }
        // Points mBitmapNoClothes back at the preview for the selected position rather than the
        // last colour built.
        refineActivity.mBitmapNoClothes = refineActivity.mPreviewBitmap[refineActivity.mPosition].mBitmapNoClothes as Bitmap?
    }
}
