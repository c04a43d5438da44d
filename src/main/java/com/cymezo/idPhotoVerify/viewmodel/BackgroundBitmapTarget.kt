package com.cymezo.idPhotoVerify.viewmodel

import android.graphics.Bitmap
import com.bumptech.glide.request.j.n
import com.bumptech.glide.request.k.f_2

/**
 * Glide target that hands the loaded bitmap to the model's background holder.
 */
class BackgroundBitmapTarget(private val model: MainViewModel) : n<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: f_2<in Bitmap>?) {
        model.getBgHolder().setBg(resource)
    }
}
