/*
 * Moves from editing to cropping: it logs an event, checks the first layer, renders the zoom view
 * into the activity's mCropBitmap and then starts CutoutCropActivity.
 */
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
        // This reads index 0, so mLayers must hold at least one layer. If the name does not match,
        // a toast is shown and no bitmap is rendered.
        if (activity.mLayers[0].name!="") {
            LogUtils.showInfoToast("")
            return
        }
        // The result is stored before the new activity starts, so mCropBitmap.bg is already set
        // when CutoutCropActivity launches.
        activity.mCropBitmap.bg = activity.findViewById<ZoomView>(R.id.v_zoom).createResultBitmap()
        activity.startActivity(Intent(activity, CutoutCropActivity::class.java))
    }
}
