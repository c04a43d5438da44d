/*
 * Receives the bitmap that Glide has loaded and passes it to the view model's background holder
 * through setBg.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundBitmapTarget(private val model: MainViewModel) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        model.getBgHolder().setBg(resource)
    }
}
