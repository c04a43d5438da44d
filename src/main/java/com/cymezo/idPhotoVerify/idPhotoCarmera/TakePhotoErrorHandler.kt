/*
 * Singleton error callback for photo capture. It ignores the throwable's details, shows a retry
 * toast and dismisses the shared progress dialog.
 */
package com.cymezo.idPhotoVerify.idPhotoCarmera

import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper

internal class TakePhotoErrorHandler private constructor() : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        LogUtils.showMainThreadToast("拍照出错，请重试！")
        ProgressDialogHelper.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE: TakePhotoErrorHandler = TakePhotoErrorHandler()
    }
}
