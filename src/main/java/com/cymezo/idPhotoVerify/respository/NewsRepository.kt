/*
 * Fetches article adverts and information records from the primary service, running each request
 * on the IO dispatcher so the work happens off the caller's thread. One shared instance is handed
 * out through getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.AdverBean
import com.cymezo.baselibrary.model.Information
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsRepository : BaseRepository() {
    companion object {
        private lateinit var instance: NewsRepository

        fun getInstance(): NewsRepository {
            if (!this::instance.isInitialized) {
                synchronized(NewsRepository::class.java) {
                    // Checked again inside the lock so that two threads which both saw it unset
                    // still create only one instance.
                    if (!this::instance.isInitialized) {
                        instance =
                            NewsRepository()
                    }
                }
            }
            return instance
        }
    }


    suspend fun articles(): AdverBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getAdverBean("articles"))
    }

    suspend fun informations(): Information = withContext(Dispatchers.IO) {
        execute2(primaryService.getInformation())
    }

}
