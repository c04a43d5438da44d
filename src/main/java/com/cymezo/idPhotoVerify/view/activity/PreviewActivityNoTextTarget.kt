/*
 * Glide target that builds one PreviewBean per background color and appends each to the activity's
 * mPreviewBitmap. Each bean holds the recolored photo and, where print parameters apply, a
 * print-layout bitmap. After all colors are processed, it calls initRv and then initNoClothes with
 * the same list and sets mIsImageSuccess. Any exception instead shows a toast, logs it and
 * finishes the activity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.model.PreviewBean
import com.cymezo.baselibrary.model.SpecColorBean
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.util.PrintSizeUtils

class PreviewActivityNoTextTarget(
    private val backgroundColor: List<SpecColorBean>,
    private val previewActivity: SavePreviewPrintActivity
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Everything sits in one try, so a failure on any color aborts the rest and closes the
        // activity. One such failure is a null reached through !!, which throws
        // NullPointerException. Beans already appended remain in the list.
        try {
            for (color in backgroundColor) {
                val tmpPreviewBean = PreviewBean()
                previewActivity.mBitmap = BitmapUtils2.changeBackground(resource, color)

                // Custom parameters win over the spec; with custom parameters but no place_params,
                // the bean gets no print bitmap.
                if (previewActivity.mCustomParams != null) {
                    if (previewActivity.mCustomParams!!.place_params != null) {
                        previewActivity.mBitmapPrint =
                            PrintSizeUtils.createPrintBitmap(
                                previewActivity.mBitmap!!,
                                previewActivity.mCustomParams!!.place_params!!,
                                previewActivity.mCustomParams!!.custom_size!!
                            )
                        tmpPreviewBean.mBitmapPrint = previewActivity.mBitmapPrint
                    }
                } else if (previewActivity.mSpecInfo.photo_params!!.is_print) {
                    previewActivity .mBitmapPrint =
                        PrintSizeUtils.createPrintBitmap(
                            previewActivity.mBitmap!!,
                            previewActivity.mSpecInfo.photo_params!!.place_params!!,
                            listOf(
                                previewActivity.mSpecInfo.photo_params!!.px_size[0].toInt(),
                                previewActivity.mSpecInfo.photo_params!!.px_size[1].toInt()
                            )
                        )
                    tmpPreviewBean.mBitmapPrint = previewActivity.mBitmapPrint
                }
                tmpPreviewBean.mBitmap = previewActivity.mBitmap
                // Beans are appended in color order, so index i corresponds to backgroundColor[i],
                // the index PreviewActivityNoClothesTarget writes to.
                previewActivity.mPreviewBitmap.add(tmpPreviewBean)

            }

            previewActivity.initRv(backgroundColor)

            previewActivity.initNoClothes(backgroundColor)

            // Set only after both init calls return, so it is left unchanged if either throws.
            previewActivity.mIsImageSuccess = true

        } catch (ex: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::$ex")
            previewActivity.finish()
        }
    }
}
