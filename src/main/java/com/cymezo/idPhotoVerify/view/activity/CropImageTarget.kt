package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R

class CropImageTarget(private val activity: CropActivity) : SimpleTarget<Bitmap>() {

    /**
     * Shows the loaded bitmap in iv_image and hides the progress dialog once loading
     * succeeds; a failed load also hides it.
     */
    override fun onResourceReady(imageInfo: Bitmap, transition: Transition<in Bitmap>?) {
        activity.findViewById<ImageView>(R.id.iv_image).setImageBitmap(imageInfo)
        ProgressDialogHelper.dismiss()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        ProgressDialogHelper.dismiss()
    }
}
