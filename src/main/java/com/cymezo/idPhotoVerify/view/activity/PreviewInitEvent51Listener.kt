/*
 * Handles the preview save click. It first stops with a toast until the image has loaded. It then
 * either saves the plain photo, directly or through a dialog when uploads are enabled, or shows a
 * progress tip and asks the model for a refined photo built from exactly one clothing entry.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.config.AppConfig
import com.umeng.analytics.MobclickAgent

class PreviewInitEvent51Listener(private val activity: SavePreviewPrintActivity) {

    fun onSaveClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        if (!activity.mIsImageSuccess) {
            LogUtils.showSuccessToast("")
            return
        }
        MobclickAgent.onEvent(activity, CountClick.PreviewSaveDown.key)
        // Only 0 takes the plain save path; any other value goes through makeRefinedPhoto.
        if (activity.mIsSelectRefine == 0) {
            if (AppConfig.isUploadEnabled()) {
                activity.showSavePreviewDialog()
            } else {
                activity.mModel.savePhoto()
            }
        } else {
            ProgressDialogHelper.showProgressWithTip(activity, "")
            // Clothes are available but none chosen: use the second entry instead of the first
            if (activity.mHasClothers) {
                if (!activity.mIsSelectClothes) {
                    // Reading index 1 needs at least two clothing entries, or
                    // IndexOutOfBoundsException is thrown; the return keeps the index 0 call below
                    // from also running.
                    activity.mModel.makeRefinedPhoto(activity.mSpecId, activity.mKey, activity.mBeautyLeveBean, listOf(activity.mListClothes[1]), activity.mCustomParams, activity.mPosition)
                    return
                }
            }
            // Reached when there are no clothes or one was chosen, so the list must not be empty.
            activity.mModel.makeRefinedPhoto(activity.mSpecId, activity.mKey, activity.mBeautyLeveBean, listOf(activity.mListClothes[0]), activity.mCustomParams, activity.mPosition)
        }
    }
}
