/*
 * Handles the 3:4 option click by recording an analytics event. It then calls the activity's
 * changeSelected with CropMode.RATIO_3_4, the tv_3_4 label and icon34Pre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class Ratio3x4Click(private val activity: CutoutCropActivity) {

    fun onRatio3x4Click(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.RATIO_3_4, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_3_4), CutoutCropActivity@activity.icon34Pre)
    }

}
