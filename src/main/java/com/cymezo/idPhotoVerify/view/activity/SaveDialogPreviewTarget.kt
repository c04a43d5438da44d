/*
 * Glide target that shows a loaded bitmap in two image views once loading finishes.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class SaveDialogPreviewTarget(private val ivPreview: ImageView, private val ivColor: ImageView) : SimpleTarget<Bitmap>() {
    /**
     * The transition is ignored, so no load animation plays.
     */
    override fun onResourceReady(imageInfo: Bitmap, transition: Transition<in Bitmap>?) {
        // The same bitmap is set as the background of one view and as the image of the other.
        ivPreview.background = BitmapDrawable(imageInfo)
        ivColor.setImageBitmap(imageInfo)
    }
}
