/*
 * Completion callback that logs a fixed message and ignores the given cause.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.media.LogUtils

object RetouchDoneHandler : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        LogUtils.logError("精修完成")
    }
}
