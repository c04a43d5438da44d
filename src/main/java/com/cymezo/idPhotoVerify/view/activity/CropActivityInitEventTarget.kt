/*
 * Glide target run once a bitmap loads: it resets the activity's selection state and displays the
 * bitmap in iv_image.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.cymezo.idPhotoVerify.R

/**
 * 图片加载完成后显示原图，并清除当前规格和自定义参数的选择。
 */
internal class CropActivityInitEventTarget(
    private val activity: CropActivity
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(imageInfo: Bitmap, transition: Transition<in Bitmap>?) {
        // With currentSpec null, later orders built by CropPreviewDialogListener send a null
        // spec_id and the spec name 自定义.
        activity.currentSpec = null
        activity.currentcustomParams = null
        activity.findViewById<ImageView>(R.id.iv_image).setImageBitmap(imageInfo)
        activity.adapter.setSelectedPosition(-1)
        activity.adapter?.notifyDataSetChanged()
    }
}
