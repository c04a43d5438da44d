/*
 * Handles the 9:16 option click by recording an analytics event. It then calls the activity's
 * changeSelected with CropMode.RATIO_9_16, the tv_9_16 label and icon916Pre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class Ratio9x16Click(private val activity: CutoutCropActivity) {

    fun onRatio9x16Click(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.RATIO_9_16, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_9_16), CutoutCropActivity@activity.icon916Pre)
    }

}
