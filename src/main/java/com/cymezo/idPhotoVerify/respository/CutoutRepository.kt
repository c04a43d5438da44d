/*
 * Wraps the photo-cutout network calls behind one shared repository instance. The upload
 * signature, cutout background, SN code and order confirmation go through primaryService, and
 * their results are passed through the inherited execute2. Image uploads go through
 * secondaryService instead. Each call is moved onto Dispatchers.IO with withContext, so callers
 * may suspend from the main thread. The public methods just forward to the private ones.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BodySNBean
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import com.cymezo.baselibrary.model.CutoutBg
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class CutoutRepository:BaseRepository() {
    companion object {
        private lateinit var instance: CutoutRepository
        fun getInstance(): CutoutRepository {
            // Double-checked locking: the second check inside the lock means two threads that both
            // pass the first check still create only one instance.
            if (!Companion::instance.isInitialized) {
                synchronized(CutoutRepository::class.java) {
                    if (!Companion::instance.isInitialized) {
                        instance = CutoutRepository()
                    }
                }
            }
            return instance
        }
    }

    /**
     * 获取oss上传签名
     */
    private suspend fun requestMaskUpOss(): UpOriginalBean = withContext(Dispatchers.IO){
        execute2(primaryService.getOssUploadSignature())
    }

    /**
     * 预计使用的背景颜色
     */
    suspend fun getCutBg():CutoutBg = withContext(Dispatchers.IO){
        execute2(primaryService.getCutoutBackground())
    }

    /**
     * 上传图片
     */
    private suspend fun upImage(imageUrl:String,requestBody: RequestBody): Observable<Response<ResponseBody>> = withContext(Dispatchers.IO){
        // The Observable is returned as built. Nothing subscribes to it here, so the caller
        // decides when and where the upload runs.
        secondaryService.uploadImage(imageUrl,requestBody)
    }

    suspend fun getMaskUpOss(): UpOriginalBean {
        return requestMaskUpOss()
    }

    /**
     * 产生sn码
     */
    suspend fun getSN(requestBody: RequestBody): BodySNBean = withContext(Dispatchers.IO){
        execute2(primaryService.getBodySN(requestBody))
    }

    /**
     * Forwards to the private upImage with the same URL and body.
     */
    suspend fun goUpImage(imageUrl:String,requestBody: RequestBody): Observable<Response<ResponseBody>> {
        return upImage(imageUrl,requestBody)
    }

    /**
     * 请求确认订单 颜色和底板尺寸
     */
    private suspend fun requestConfirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean = withContext(Dispatchers.IO){
        execute2(primaryService.confirmElectronicOrder(requestBody))
    }

    suspend fun confirmEleOrder(requestBody: RequestBody): ConfirmElectronicOrderBean {
        return requestConfirmEleOrder(requestBody)
    }
}
