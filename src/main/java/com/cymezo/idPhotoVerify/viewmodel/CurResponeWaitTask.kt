/*
 * Suspends until every listed job has finished, joining them in order, then logs.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.media.LogUtils
import kotlinx.coroutines.Job

/**
 * 当前响应等待任务
 */
class CurResponeWaitTask(val jobs: List<Job>) {
    suspend fun run() {
        for (job in jobs) {
            job.join()
        }
        LogUtils.logError("都完成")
    }
}
