/*
 * Shows a snapshot of the rl_bg badge layout in a non-cancelable BadgeDialog. Cancel frees the
 * snapshot; pay recaptures the layout at the chosen width and height, encodes it and uploads it
 * through mCutoutModel behind a progress dialog.
 */
package com.cymezo.idPhotoVerify.badge.activity

import android.view.View
import android.widget.RelativeLayout
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.BitmapUtils
import com.cymezo.baselibrary.media.ImageFileUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.dialog.BadgeDialog

class ShowBadgeDialogClick(private val activity: BadgeProductionActivity) : (View?) -> Unit {
    override fun invoke(view: View?) { showBadgeDialog(view) }
    
    fun showBadgeDialog(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        val bitmapUtils = BitmapUtils
        val bitmap = bitmapUtils.captureView(activity.findViewById<RelativeLayout>(R.id.rl_bg))
        val badgeDialog = BadgeDialog()
        if (badgeDialog.isAdded || badgeDialog.isVisible || badgeDialog.isRemoving) { return }
        badgeDialog.isCancelable = false
        // captureView must return a bitmap here, because a null result throws.
        badgeDialog.setImageView(bitmap!!)
        badgeDialog.setOnBadgeDialogListerner(object : BadgeDialog.BadgeDialogListerner {
            // Both buttons recycle the preview bitmap, so it must not be drawn after either is
            // pressed.
            override fun cancle() { AnalyticsTracker.trackEvent("", ""); bitmap.recycle() }
            override fun pay(width: Int, height: Int) {
                AnalyticsTracker.trackEvent("", ""); bitmap.recycle()
                val bitmap1 = BitmapUtils.captureViewToSize(activity.findViewById<RelativeLayout>(R.id.rl_bg), width, height, 300)
                // If a progress dialog is already showing, no upload starts, so repeated pay taps
                // do not upload twice.
                if (ProgressDialogHelper.isShowing()) return
                ProgressDialogHelper.showProgressWithTip(activity, "")
                val bytes = ImageFileUtils.bitmapToBytes(bitmap1!!, 1, 100)
                // The bitmap is recycled only after the bytes are produced, because encoding reads
                // it.
                activity.mCutoutModel.uploadImage(bytes); bitmap1.recycle()
            }
        })
        badgeDialog.show(activity.supportFragmentManager, "badgeDialog")
    }
}
