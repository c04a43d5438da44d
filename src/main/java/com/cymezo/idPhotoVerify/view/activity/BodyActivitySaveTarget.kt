package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The chosen background of the save dialog: behind the pose picture of the preview and in the colour chip.
 */
class BodyActivitySaveTarget(private val ivPreview: ImageView, private val ivColor: ImageView) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The same bitmap goes behind the preview picture and into the colour chip.
        ivPreview.background = BitmapDrawable(ivPreview.resources, resource)
        ivColor.setImageBitmap(resource)
    }
}
