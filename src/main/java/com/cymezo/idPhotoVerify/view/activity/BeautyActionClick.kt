/*
 * Handles a tap on the beauty control by logging an event, showing a progress tip and submitting
 * the sw_beauty switch state through the activity's model.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.Switch

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R

/**
 * 美颜控制控件逻辑
 */
internal class BeautyActionClick(private val activity: WeddingPreviewActivity) : ((View) -> Unit) {
    override operator fun invoke(view: View) = onBeautyClick(view)

    fun onBeautyClick(view: View) {

        AnalyticsTracker.trackEvent("", "")
        ProgressDialogHelper.showProgressWithTip(activity, "")

        // The switch is read at tap time, not cached.
        activity.mModel.submitBeautySetting(activity.mKey, activity.mTaskId, activity.findViewById<Switch>(R.id.sw_beauty).isChecked, 3)
    }
}
