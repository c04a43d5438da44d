/*
 * Click handler for the generated image: passes the bitmap currently shown in imgAigc to the
 * activity's showImageScale, and does nothing when no bitmap is shown.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.RoundCornerImageView

class SavePreviewImageClick(val activity: SavePreviewPrintActivity) {
    fun onImageClick(view: View?) {
        val imageView = activity.findViewById<RoundCornerImageView>(R.id.imgAigc) as ImageView
        val drawable = imageView.drawable
        // An empty view or a drawable that is not a bitmap leaves the click without effect.
        if (drawable != null && drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            activity.showImageScale(bitmap)
        }
    }
}
