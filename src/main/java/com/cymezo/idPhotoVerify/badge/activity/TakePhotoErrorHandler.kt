/*
 * Error callback for photo capture: shows a toast through showMainThreadToast, then dismisses the
 * shared progress dialog.
 */
package com.cymezo.idPhotoVerify.badge.activity

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper

internal object TakePhotoErrorHandler {
    @JvmStatic
    fun onError(throwable: Throwable) {
        LogUtils.showMainThreadToast("")
        ProgressDialogHelper.dismiss()
    }
}
