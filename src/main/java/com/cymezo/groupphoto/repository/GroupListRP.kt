/*
 * Exposes group-related backend calls as suspend functions: finding a group by owner, joining by a
 * share value, listing created and joined groups, sending an email, and fetching a message bean.
 * Every call switches to the IO dispatcher and hands the service's result to execute2, inherited
 * from the base repository. Callers reach it through the single shared instance from getInstance.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupListBean
import com.cymezo.baselibrary.model.IOSMsgBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupListRP : BaseRepository() {

    companion object {
        private lateinit var instance: GroupListRP

        fun getInstance(): GroupListRP {
            // The first check skips locking once the instance exists; the second, inside the lock,
            // stops two threads that both saw it missing from each creating one.
            if (!::instance.isInitialized) synchronized(GroupListRP::class.java) {
                if (!::instance.isInitialized) instance = GroupListRP()
            }
            return instance
        }
    }

    suspend fun getFindGroup(owner: String): BaseCode = findGroup(owner)

    private suspend fun findGroup(owner: String): BaseCode = withContext(Dispatchers.IO) {
        // The service call is built inside withContext, so it also runs on the IO dispatcher.
        return@withContext execute2(primaryService.findGroup(owner))
    }

    suspend fun getJoinGroup(share: String): GroupListBean = joinGroup(share)

    private suspend fun joinGroup(share: String): GroupListBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.joinGroup(share))
    }

    suspend fun getCreatGroupList(): GroupListBean = requestCreatGroupList()

    private suspend fun requestCreatGroupList(): GroupListBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getCreatGroupList())
    }

    suspend fun getJoinGroupList(): GroupListBean = requestJoinGroupList()

    private suspend fun requestJoinGroupList(): GroupListBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getJoinGroupList())
    }

    suspend fun sendEmail(ownerCode: String, requestBody: RequestBody): BaseCode =
            requestSendEmail(ownerCode, requestBody)

    /**
     * Unlike its siblings, this does the work directly rather than through a private helper.
     */
    suspend fun getIOSMsg(): IOSMsgBean = withContext(Dispatchers.IO) {
        return@withContext execute2(primaryService.getIOSMsg())
    }

    private suspend fun requestSendEmail(ownerCode: String, requestBody: RequestBody): BaseCode =
            withContext(Dispatchers.IO) {
                return@withContext execute2(primaryService.sendEmail(ownerCode, requestBody))
            }

}
