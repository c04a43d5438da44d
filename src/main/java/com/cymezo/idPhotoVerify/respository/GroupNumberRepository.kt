/*
 * Keeps one lazily created GroupNumberRepository and fetches two group lists from primaryService.
 * Each fetch runs on Dispatchers.IO, and its call goes through execute2 to give a GroupListBean.
 * The public suspend getters only forward to the private request functions.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.GroupListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupNumberRepository : BaseRepository() {

    companion object {

        @get:JvmName("instanceOrNew")
        private var instance: GroupNumberRepository? = null
            get() {
                // The outer null check skips the lock once an instance exists. The inner check
                // stops two threads that both saw null from each creating an instance.
                if (field == null) {
                    synchronized(GroupNumberRepository::class.java) {
                        if (field == null) {
                            field = GroupNumberRepository()
                        }
                    }
                }
                return field
            }

        /**
         * The getter assigns an instance before it returns, so the !! sees a value.
         */
        fun getInstance() = instance!!
    }

    //获取分组选号的地址
    private suspend fun requestGroupListNumber(): GroupListBean = withContext(Dispatchers.IO) {
        // withContext returns the value of execute2 as the GroupListBean.
        val call = primaryService.getCreatGroupList()
        execute2(call)
    }

    //我的选号列表
    private suspend fun requestJoinGroupListNumber(): GroupListBean = withContext(Dispatchers.IO) {
        val call = primaryService.getJoinGroupList()
        execute2(call)
    }

    suspend fun getGroupListNumber() = requestGroupListNumber()

    suspend fun getJoinGroupListNumber() = requestJoinGroupListNumber()

}
