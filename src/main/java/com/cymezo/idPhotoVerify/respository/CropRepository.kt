/*
 * Exposes the app's photo backend endpoints as suspend functions, usually reached through the
 * single instance from getInstance. Each method gets a call from primaryService or
 * secondaryService on the base repository and, except for the image upload, passes it to execute2
 * inside Dispatchers.IO, so the blocking work runs off the caller's thread. Callers supply
 * ready-made RequestBody objects, and no state is kept between calls.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.CropBean
import com.cymezo.baselibrary.model.CropResult
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.ResizeRespone
import com.cymezo.baselibrary.model.ResizeResult
import com.cymezo.baselibrary.model.SearchSpecKeyBean
import com.cymezo.baselibrary.model.UpOriginalBean
import com.cymezo.baselibrary.network.HttpProvider
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class CropRepository : BaseRepository() {

    companion object {
        private lateinit var instance: CropRepository
        /**
         * Double-checked lazy creation: the outer isInitialized test skips the lock once the
         * instance exists, and the inner test stops two threads that both passed the first check
         * from each creating an instance.
         */
        fun getInstance(): CropRepository {
            if (!Companion::instance.isInitialized) {
                synchronized(CropRepository::class.java) {
                    if (!Companion::instance.isInitialized) {
                        instance = CropRepository()
                    }
                }
            }
            return instance
        }
    }
    /**
     * 返回 上传oss相关信息
     */
    suspend fun getUpOss(): UpOriginalBean
    {
        // Delegates to the private requestUpOss, which makes the call on Dispatchers.IO and
        // returns execute2's result.
        return requestUpOss()
    }
    private suspend fun requestUpOss(): UpOriginalBean {
        return withContext(Dispatchers.IO){
            val call = primaryService.getUpOss()
            execute2(call)
        }
    }
    suspend fun getHotSpec():SearchSpecKeyBean {
        return getSpec()
    }
    private suspend fun getSpec():SearchSpecKeyBean {
        return withContext(Dispatchers.IO){
            // Passes a full URL instead of a path: the other API host, unless the setting
            // idphoto.api.base points both at one server.
            val host = System.getProperty(HttpProvider.BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: "https://api.service.example/api/V2/"
            val call = primaryService.getSpecsByUrl(host + "hot_specs_app")
            execute2(call)
        }
    }
    suspend fun cutOriginBitmap(requestBody:RequestBody):CropResult{
        return withContext(Dispatchers.IO){
            val call = primaryService.createContrastOriginCutPhoto(requestBody)
            execute2(call)
        }
    }
    suspend fun crop(requestBody : RequestBody): CropBean {
        return withContext(Dispatchers.IO){
            val call = primaryService.crop(requestBody)
            execute2(call)
        }
    }
    suspend fun goUpImage(imageUrl: String,requestBody: RequestBody): Observable<Response<ResponseBody>> {
        return upImage(imageUrl,requestBody)
    }
    private suspend fun upImage(imageUrl: String,requestBody: RequestBody): Observable<Response<ResponseBody>> {
        // Only the creation of the Observable runs inside withContext; any work it does when
        // subscribed follows the schedulers the caller sets, not Dispatchers.IO.
        return withContext(Dispatchers.IO){
            secondaryService.upImage(imageUrl,requestBody)
        }
    }

    suspend fun reSetSize(requestBody:RequestBody):ResizeResult{
        return withContext(Dispatchers.IO){
            val call = primaryService.createBgSmudgePhoto(requestBody)
            execute2(call)
        }
    }

    suspend fun imageCreateOrder(requestBody: RequestBody): ResizeRespone{
        return withContext(Dispatchers.IO){
            val call = primaryService.createImageOrder(requestBody)
            execute2(call)
        }
    }

    suspend fun requestPrintPlatform(requestBody:RequestBody): PlatformBean{
        return withContext(Dispatchers.IO){
            val call = primaryService.printPlatform(requestBody)
            execute2(call)
        }
    }


}
