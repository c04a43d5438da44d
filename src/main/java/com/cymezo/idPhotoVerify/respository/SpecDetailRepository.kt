/*
 * Looks up spec details two ways: remotely by spec id through primaryService, and locally from the
 * app database's spec DAO. Both run on the IO dispatcher, and callers reach them through a lazily
 * created shared instance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.SearchSpecIdBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import com.cymezo.idPhotoVerify.util.InjectorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SpecDetailRepository: BaseRepository() {

    companion object {
        private lateinit var instance: SpecDetailRepository

        fun getInstance(): SpecDetailRepository {
            if (!::instance.isInitialized) synchronized(SpecDetailRepository::class.java) {
                if (!::instance.isInitialized) {
                    instance = SpecDetailRepository()
                }
            }
            return instance
        }
    }

    private suspend fun requestSearchSpecById(specId:Int): SearchSpecIdBean = withContext(Dispatchers.IO){
        execute2(primaryService.searchSpecById(specId))
    }

    /**
     * 读取SpecBean数据库,获取CustomSpec信息
     */
    suspend fun searchCustomSpec(): SpecsInfoBean? {
        // The result is nullable, so callers must handle an absent record; the fixed id -4 selects
        // the single record this method reads.
        return withContext(Dispatchers.IO) {
            val specDao = InjectorUtil.database.specDao()
            specDao.findBySpecId(-4)
        }
    }

    suspend fun searchSpecById(specId:Int) = requestSearchSpecById(specId)

}
