/*
 * Recolors the received bitmap with the activity's chosen spec color, shows it in the imgAigc
 * view, and then hides the imgAigcCover overlay.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.BitmapUtils2
import com.cymezo.idPhotoVerify.view.RoundCornerImageView

class NoTextBitmapTarget(val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // A null mSpecColorBean throws here and lands in the catch, which closes the activity.
            Glide.with(activity).load(BitmapUtils2.changeBackground(resource, activity.mSpecColorBean!!))
                .into(activity.findViewById<RoundCornerImageView>(R.id.imgAigc))
        } catch (e: Exception) {
            LogUtils.showMainThreadToast("出现未知异常，请重试！")
            LogUtils.logError("sfy:::$e")
            activity.finish()
        }
        // This runs after the catch as well, so the cover is hidden whether the load succeeded or
        // failed.
        activity.findViewById<View>(R.id.imgAigcCover).visibility = View.GONE
    }
}
