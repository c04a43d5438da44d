/*
 * Fetches version data through primaryService on the IO dispatcher, exposed as checkVer on a
 * lazily created shared instance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.VersionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingRepository: BaseRepository() {

    companion object {
        private lateinit var instance: SettingRepository

        fun getInstance(): SettingRepository {
            if (!::instance.isInitialized) synchronized(SettingRepository::class.java) {
                if (!::instance.isInitialized) {
                    instance = SettingRepository()
                }
            }
            return instance
        }
    }

    /**
     * withContext moves the call off the caller's dispatcher onto IO and suspends until execute2
     * returns the VersionBean.
     */
    private suspend fun getVer(): VersionBean = withContext(Dispatchers.IO){
        execute2(primaryService.getVersion())
    }

    suspend fun checkVer() = getVer()
}
