/*
 * Handles the square-crop option click by recording an analytics event. It then calls the
 * activity's changeSelected with CropMode.SQUARE, the tv_1_1 label and icon11Pre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class SquareCropClick(private val activity: CutoutCropActivity) {

    fun onSquareCropClick(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.SQUARE, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_1_1), CutoutCropActivity@activity.icon11Pre)
    }

}
