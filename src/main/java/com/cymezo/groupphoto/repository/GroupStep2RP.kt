/*
 * Serves the second group-photo creation step: checking a group name, creating the group from a
 * request body, and fetching hot or keyword-searched spec lists. Each public suspend method
 * delegates to a private one that moves to Dispatchers.IO and passes the primaryService call to
 * execute2, with one shared instance from getOrCreate.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupCreateResultBean
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupStep2RP : BaseRepository() {

    //检测集体照名称
    private suspend fun checkGroupName(name: String):BaseCode {
        // Moves the request off the caller's thread; the caller suspends until execute2 returns.
        return withContext(Dispatchers.IO) {
            execute2(primaryService.checkGroupName(name))
        }
    }

    //创建集体照
    private suspend fun requestCreateGroup(requestBody: RequestBody):GroupCreateResultBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.createGroup(requestBody))
        }
    }


    //热门
    private suspend fun requestHotSpecs():SearchSpecKeyBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getHotSpecsApp())
        }
    }


    //搜索
    private suspend fun requestSpecs(keyWord:String):SearchSpecKeyBean {
        return withContext(Dispatchers.IO) {
            execute2(primaryService.getSpecs(keyWord))
        }
    }


    suspend fun getHotSpecs() = requestHotSpecs()
    suspend fun getCheckGroupName(name: String) = checkGroupName(name)
    suspend fun getSpecs(keyWord:String)=requestSpecs(keyWord)
    suspend fun createGroup(requestBody: RequestBody) = requestCreateGroup(requestBody)
    companion object{
        // Unset until the first getOrCreate call.
        private lateinit var instance:GroupStep2RP

        fun getOrCreate(): GroupStep2RP {
            // Double-checked lock: the outer check skips locking once created, the inner one stops
            // two threads that both passed it from building two instances.
            if (!::instance.isInitialized) {
                synchronized(GroupStep2RP::class.java) {
                    if (!::instance.isInitialized) {
                        instance = GroupStep2RP()
                    }
                }
            }
            return instance
        }
    }
}
