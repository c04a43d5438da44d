/*
 * Repository for group-detail network calls: sending an email, loading a group by owner code or
 * share code, and closing, opening or deleting a group. Each public suspend function passes its
 * arguments to a private request function. That function switches to the IO dispatcher, gets a
 * call from primaryService and returns the typed result of execute2. Callers share one instance
 * obtained through getInstance.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.GroupDetailResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class GroupDetailRP : BaseRepository() {


    companion object {

        //  static
        private lateinit var instance: GroupDetailRP

        fun getInstance(): GroupDetailRP {

            // Double-checked creation: the outer check avoids taking the lock once the instance
            // exists, and the inner check stops a second thread that was waiting on the lock from
            // replacing the instance the first one created.
            if (!::instance.isInitialized)
                synchronized(GroupDetailRP::class.java) {
                    if (!::instance.isInitialized)
                        instance = GroupDetailRP()
                }
            return instance
        }
    }


    /*
    HTTP
     */

    private suspend fun requestSendEmail(ownerCode: String, requestBody: RequestBody): BaseCode {
        // withContext runs the block on Dispatchers.IO and suspends the caller until execute2's
        // result is returned, so callers on the main thread don't run the call themselves.
        return withContext(Dispatchers.IO) {
            val call = primaryService.sendEmail(ownerCode, requestBody)
            execute2(call)
        }
    }

    private suspend fun requestDetailGroup(ownerCode: String): GroupDetailResultBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.detailGroup(ownerCode)
            execute2(call)
        }
    }

    /**
     * Looks up a group by the share code rather than the owner code.
     */
    private suspend fun requestDetailJoinGroup(shareCode: String): GroupDetailResultBean {
        return withContext(Dispatchers.IO) {
            val call = primaryService.detailJoinGroup(shareCode)
            execute2(call)
        }
    }

    private suspend fun requestCloseGroup(ownerCode: String): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.closeGroup(ownerCode)
            execute2(call)
        }
    }

    private suspend fun requestOpenGroup(ownerCode: String): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.openGroup(ownerCode)
            execute2(call)
        }
    }


    private suspend fun requestDeleteGroup(ownerCode: String): BaseCode {
        return withContext(Dispatchers.IO) {
            val call = primaryService.deleteGroup(ownerCode)
            execute2(call)
        }
    }

    /*
    EXPORT
     */

    suspend fun sendEmail(ownerCode: String, requestBody: RequestBody): BaseCode {
        // Each exported function only forwards to its private request counterpart.
        return requestSendEmail(ownerCode, requestBody)
    }

    suspend fun detailGroup(ownerCode: String): GroupDetailResultBean {
        return requestDetailGroup(ownerCode)
    }

    suspend fun detailJoinGroup(shareCode: String): GroupDetailResultBean {
        return requestDetailJoinGroup(shareCode)
    }

    suspend fun closeGroup(ownerCode: String): BaseCode {
        return requestCloseGroup(ownerCode)
    }

    suspend fun openGroup(ownerCode: String): BaseCode {
        return requestOpenGroup(ownerCode)
    }

    suspend fun deleteGroup(ownerCode: String): BaseCode {
        return requestDeleteGroup(ownerCode)
    }
}
