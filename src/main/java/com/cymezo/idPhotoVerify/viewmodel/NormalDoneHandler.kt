/*
 * Completion callback that logs a fixed message and ignores the given cause.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.media.LogUtils

object NormalDoneHandler : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        LogUtils.logError("普通完成")
    }
}
