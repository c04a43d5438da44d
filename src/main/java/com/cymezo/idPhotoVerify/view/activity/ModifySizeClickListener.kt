/*
 * Click handler for changing the size: with an image loaded it records analytics and shows the
 * preview dialog; otherwise it shows a toast.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker

class ModifySizeClickListener(private val activity: ReSizeActivity) : (View?) -> Unit{

    override fun invoke(view: View?) {
        activity.run {
            if (originBitmap != null) {
                //点击修改尺寸埋点
                AnalyticsTracker.trackPageEvent("修改尺寸页点击修改尺寸")
                EventTracker.trackEvent("038")
                if (null == mPreviewDialog) return@run
                // Returns without showing if the fragment is already added, visible or being
                // removed, so repeated taps never add it twice.
                if (mPreviewDialog!!.isAdded || mPreviewDialog!!.isVisible || mPreviewDialog!!.isRemoving) {
                    return@run
                }
                mPreviewDialog!!.show(supportFragmentManager, "ReSetSizeDialog")


            } else {
                ToastUtils.showLong("请选择图片")
            }
        }
    }
}
