/*
 * A Glide target that takes the loaded bitmap, wraps it in a drawable and sets it as the
 * background of the given layout.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.RelativeLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(
    private val layout: RelativeLayout
) :
    SimpleTarget<Bitmap>() {
    /**
     * The transition argument is ignored, so the bitmap is applied at once with no animation.
     */
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmapDrawable = BitmapDrawable(bitmap)
        layout.setBackground(bitmapDrawable)
    }
}
