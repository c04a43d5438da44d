/*
 * Handles the add-text tap: it logs an analytics event, then opens the activity's text dialog
 * unless the zoom view's text count has reached its limit.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R

class AddTextClickListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = onAddTextClicked(view)

    fun onAddTextClicked(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        // at most 5 text items on the canvas
        if (activity.findViewById<ZoomView>(R.id.v_zoom).mItemCountText>=5){
            LogUtils.showInfoToast("")
            return
        }
        activity.showTextDialog("")
    }
}
