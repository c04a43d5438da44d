/*
 * Sends a print platform request body to the primary service on the IO dispatcher and returns the
 * PlatformBean that execute2 yields. The public method only delegates to a private one, and one
 * shared instance comes from getInstance.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.PlatformBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class PrintRepository : BaseRepository() {
    companion object {
        private lateinit var instance: PrintRepository

        fun getInstance(): PrintRepository {
            if (!this::instance.isInitialized) {
                synchronized(PrintRepository::class.java) {
                    // This second check under the lock keeps concurrent first callers from
                    // building two instances.
                    if (!this::instance.isInitialized) {
                        instance = PrintRepository()
                    }
                }
            }
            return instance
        }
    }

    suspend fun printPlatform(requestBody: RequestBody): PlatformBean =
        requestPrintPlatform(requestBody)


    private suspend fun requestPrintPlatform(requestBody: RequestBody): PlatformBean =
        withContext(Dispatchers.IO) {
            execute2(primaryService.printPlatform(requestBody))
        }


}
