/*
 * Takes a bitmap that Glide has loaded and replaces its background with the activity's chosen spec
 * color. It then shows the result in imgAigc; if that fails, it shows a toast, logs the error and
 * finishes the activity.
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

private class AigcBitmapTarget(private val activity: SavePreviewPrintActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // mSpecColorBean must be set before the load finishes; if it is null, the !! throws
            // here and the failure path runs.
            val bitmapRec = BitmapUtils2.changeBackground(resource, activity.mSpecColorBean!!)
            Glide.with(activity).load(bitmapRec).into(activity.findViewById<RoundCornerImageView>(R.id.imgAigc))
        } catch (ex: Exception) {
            LogUtils.showMainThreadToast("")
            LogUtils.logError("$ex")
            activity.finish()
        }
        // This runs after both the success and the failure path, so the cover is hidden even after
        // finish() has been called.
        activity.findViewById<RoundCornerImageView>(R.id.imgAigcCover).visibility = View.GONE
    }
}
