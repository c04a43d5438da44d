/*
 * Handles the primary action tap by logging an event, showing a progress tip, then submitting the
 * task through the activity's model with its key and task id.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ProgressDialogHelper

internal class PrimaryActionClick(private val activity: WeddingPreviewActivity) : ((View) -> Unit) {
    override operator fun invoke(view: View) = onClick(view)

    fun onClick(view: View) {

        AnalyticsTracker.trackEvent("", "")
        ProgressDialogHelper.showProgressWithTip(activity, "")
        activity.mModel.submitTask(activity.mKey, activity.mTaskId)
    }
}
