/*
 * Loads an image from any Glide-supported source into an ImageView. It rounds the corners with a
 * 20-pixel radius and shows the constructor's placeholder while loading. Glide caches both the
 * original and the transformed data on disk.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class RoundedImageLoader(private val placeholderResId:Int) {

    fun loadRoundedImage(context: Context,path:Any,imageView: ImageView){
        // SIZE_ORIGINAL keeps the source's full pixel size instead of scaling to the view, so
        // large images use full memory.
        val options = RequestOptions.bitmapTransform(RoundedCorners(20)).override(Target.SIZE_ORIGINAL)


        // 使用 Glide 来加载图片
        Glide.with(context)
                .load(path)
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .into(imageView)
    }
}
