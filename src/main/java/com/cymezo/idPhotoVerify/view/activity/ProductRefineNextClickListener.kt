/*
 * Handles the next-step click for ProductRefineActivity. It records the click for analytics,
 * checks the activity's state, and then either shows a prompt or calls goPreviewSave.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.CountClick
import com.cymezo.idPhotoVerify.util.EventTracker
import com.umeng.analytics.MobclickAgent

internal class ProductRefineNextClickListener(private val activity: ProductRefineActivity) : (View?)->Unit {
    override fun invoke(view: View?) {
        onNextClick(view)
    }

    // Continuing needs a chosen background and a cut-out image.
    private fun onNextClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        MobclickAgent.onEvent(activity, CountClick.ProductNext.key)
        // The checks run in order, so when no background is chosen, the no-background dialog shows
        // even if the bitmap is also missing. Each failed check returns before the second round of
        // tracking.
        if (!activity.mSelectedBackground) {
            activity.showNoBacgroundDialog()
            return
        }
        if (activity.mNoBgBitmap == null) {
            LogUtils.showMainThreadToast("")
            return
        }
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")
        activity.goPreviewSave()
    }
}
