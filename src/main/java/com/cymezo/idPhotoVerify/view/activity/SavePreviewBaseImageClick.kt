/*
 * Click handler for the base image: passes the bitmap currently shown in imgBase to the activity's
 * showImageScale, and does nothing when no bitmap is shown.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.RoundCornerImageView

class SavePreviewBaseImageClick(val activity: SavePreviewPrintActivity) {
    fun onBaseImageClick(view: View?) {
        val imageView = activity.findViewById<RoundCornerImageView>(R.id.imgBase) as ImageView
        val drawable = imageView.drawable
        // Only a BitmapDrawable exposes a bitmap, so an empty view or any other drawable ignores
        // the click.
        if (drawable != null && drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            activity.showImageScale(bitmap)
        }
    }
}
