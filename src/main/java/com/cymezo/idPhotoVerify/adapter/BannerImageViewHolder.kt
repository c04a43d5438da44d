/*
 * Wraps a banner page view and holds it as an ImageView. The cast fails for any other view.
 */
package com.cymezo.idPhotoVerify.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class BannerImageViewHolder(imageView: View): RecyclerView.ViewHolder(imageView) {
    var imageView: ImageView
    init {
        this.imageView = imageView as ImageView
    }
}
