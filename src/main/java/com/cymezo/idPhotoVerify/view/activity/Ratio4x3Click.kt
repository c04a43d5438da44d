/*
 * Handles the 4:3 option click by recording an analytics event. It then calls the activity's
 * changeSelected with CropMode.RATIO_4_3, the tv_4_3 label and icon43Pre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class Ratio4x3Click(private val activity: CutoutCropActivity) {

    fun onRatio4x3Click(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.RATIO_4_3, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_4_3), CutoutCropActivity@activity.icon43Pre)
    }

}
