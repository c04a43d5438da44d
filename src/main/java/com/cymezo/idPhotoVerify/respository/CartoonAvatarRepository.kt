/*
 * Keeps one shared repository with two suspend calls, each running a primaryService request
 * through the inherited execute2 on the IO dispatcher: one creates a cartoon-avatar serial number
 * from a caller-built request body, the other fetches the cartoon styles.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.CartoonAvatarSNBean
import com.cymezo.baselibrary.model.CartoonAvatarStyleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class CartoonAvatarRepository : BaseRepository() {

    companion object {

        private var instance: CartoonAvatarRepository? = null

        fun getOrCreate(): CartoonAvatarRepository {

            if (instance == null) {
                synchronized(CartoonAvatarRepository::class.java) {
                    // Checked again inside the lock so threads that raced past the first check
                    // create only one instance.
                    if (instance == null) {
                        instance = CartoonAvatarRepository()
                    }
                }
            }
            return instance!!


        }
    }

    suspend fun fetchCartoonSN(requestBody: RequestBody): CartoonAvatarSNBean = withContext(Dispatchers.IO) {
        execute2(primaryService.createCartoonAvatarSerialNumber(requestBody))
    }


    suspend fun fetchCartoonStyle(): CartoonAvatarStyleBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getCartoonStyles())
    }


}
