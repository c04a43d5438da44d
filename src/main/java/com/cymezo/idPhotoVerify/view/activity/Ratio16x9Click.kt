/*
 * Handles the 16:9 option click by recording an analytics event. It then calls the activity's
 * changeSelected with CropMode.RATIO_16_9, the tv_16_9 label and icon169Pre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class Ratio16x9Click(private val activity: CutoutCropActivity) {

    fun onRatio16x9Click(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.RATIO_16_9, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_16_9), CutoutCropActivity@activity.icon169Pre)
    }

}
