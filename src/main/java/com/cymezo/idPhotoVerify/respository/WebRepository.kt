/*
 * Exposes one shared repository whose getPersonInfo performs the person-info request and returns
 * its TaskCode result.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.TaskCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebRepository : BaseRepository() {
    companion object {

        private lateinit var instance: WebRepository

        // Double-checked lazy singleton
        fun getInstance(): WebRepository {
            if (!::instance.isInitialized) {
                synchronized(WebRepository::class.java) {
                    if (!::instance.isInitialized)
                        instance = WebRepository()
                }
            }
            return instance
        }
    }



    suspend fun getPersonInfo(): TaskCode{
        // withContext moves the call onto Dispatchers.IO, so a caller on the main thread is not
        // blocked.
        return withContext(Dispatchers.IO){
            execute2(primaryService.fetchPersonInfo())
        }

    }

}
