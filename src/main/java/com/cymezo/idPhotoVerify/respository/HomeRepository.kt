/*
 * Keeps one lazily created HomeRepository and loads SpecsInfo from primaryService.specsGroup on
 * Dispatchers.IO through execute2.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.SpecsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRepository : BaseRepository() {

    companion object {

        @get:JvmName("instanceOrNew")
        private var instance: HomeRepository? = null
            get() {
                // The check is repeated inside the lock so that concurrent first callers create
                // only one instance.
                if (field == null) {
                    synchronized(HomeRepository::class.java) {
                        if (field == null) {
                            field = HomeRepository()
                        }
                    }
                }
                return field
            }

        fun getInstance() = instance!!
    }

    /**
     * The caller suspends while the request runs on the IO dispatcher.
     */
    suspend fun getSpecsGroup(): SpecsInfo = withContext(Dispatchers.IO) {
        val call = primaryService.specsGroup()
        execute2(call)
    }
}
