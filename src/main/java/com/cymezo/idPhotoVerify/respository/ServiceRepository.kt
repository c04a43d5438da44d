/*
 * Fetches phone numbers and problem lists through primaryService on the IO dispatcher, exposing
 * both as suspend functions on one lazily created shared instance obtained from getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.PhoneNumberBean
import com.cymezo.baselibrary.model.ProblemResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceRepository: BaseRepository() {

    companion object {
        private lateinit var instance: ServiceRepository

        fun getInstance(): ServiceRepository {
            // Checked twice: outside the lock to skip locking after creation, and inside so a
            // thread that waited does not build a second instance.
            if (!::instance.isInitialized) synchronized(ServiceRepository::class.java) {
                if (!::instance.isInitialized) {
                    instance = ServiceRepository()
                }
            }
            return instance
        }
    }

    private suspend fun requestNumbers(): PhoneNumberBean = withContext(Dispatchers.IO){
        execute2(primaryService.getPhoneNumbers())
    }

    private suspend fun requestProblems(type: String): ProblemResponseBean = withContext(Dispatchers.IO){
        execute2(primaryService.getProblems(type))
    }

    suspend fun getNumbers() = requestNumbers()

    suspend fun getProblems(type: String) = requestProblems(type)
}
