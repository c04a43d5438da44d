package com.cymezo.idPhotoVerify.cutout

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.activity.CutoutCropActivity

class NextClickListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = onNextClicked(view)

    fun onNextClicked(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        if (activity.layers[0].name!="") {
            LogUtils.showInfoToast("")
            return
        }
        activity.getMCropBitmap2().bg = activity.findViewById<ZoomView>(R.id.v_zoom).saveBitmap()
        activity.startActivity(Intent(activity, CutoutCropActivity::class.java))
    }
}
