/*
 * Glide target that waits for a bitmap to finish loading, wraps it in a BitmapDrawable and sets it
 * as the given RelativeLayout's background, ignoring the transition.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.RelativeLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundBitmapTarget(private val rl: RelativeLayout) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmapDrawable: BitmapDrawable = BitmapDrawable(resource)
        rl.background = bitmapDrawable
    }
}
