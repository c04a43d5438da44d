/*
 * Click handler for the preview: passes the bitmap currently shown in the preview view to the
 * activity's showImageScale, and does nothing when there is none.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.cymezo.idPhotoVerify.R

class SavePreviewPreviewImageClick(val activity: SavePreviewPrintActivity) {
    fun onPreviewImageClick(view: View?) {
        val imageView = activity.findViewById<ImageView>(R.id.preview) as ImageView
        val drawable = imageView.drawable
        // A missing drawable or one that is not a bitmap leaves the click without effect.
        if (drawable != null && drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            activity.showImageScale(bitmap)
        }
    }
}
