/*
 * Handles the free-crop option click by recording an analytics event. It then calls the activity's
 * changeSelected with CropMode.FREE, the tv_free label and iconFreePre.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.isseiaoki.simplecropview.CropImageView
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.R

internal class FreeCropClick(private val activity: CutoutCropActivity) {

    fun onFreeCropClick(v: View) {
        AnalyticsTracker.trackEvent("","")
        CutoutCropActivity@activity.changeSelected(CropImageView.CropMode.FREE, CutoutCropActivity@activity.findViewById<TextView>(R.id.tv_free), CutoutCropActivity@activity.iconFreePre)
    }
}
