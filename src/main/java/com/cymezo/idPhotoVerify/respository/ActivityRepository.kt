/*
 * Keeps one shared repository and offers two suspend calls that run a primaryService request on
 * the IO dispatcher through the inherited execute2: one fetches free-activity info, the other
 * reports a share.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.ActivityFreeBean
import com.cymezo.baselibrary.model.BaseCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class ActivityRepository : BaseRepository() {

    companion object {

        private var instance: ActivityRepository? = null

        fun getOrCreate(): ActivityRepository {

            if (instance == null) {
                synchronized(ActivityRepository::class.java) {
                    // Checked again under the lock so two threads that both saw null create only
                    // one instance.
                    if (instance == null) {
                        instance = ActivityRepository()
                    }
                }
            }
            return instance!!


        }
    }

    suspend fun getActivityInfo(): ActivityFreeBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getActivityFreeInfo())
    }


    suspend fun getShareInfo(requestBody: RequestBody): BaseCode = withContext(Dispatchers.IO) {
        execute2(primaryService.reportShareSuccess(requestBody))
    }

}
