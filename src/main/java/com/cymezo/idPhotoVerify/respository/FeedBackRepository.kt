/*
 * Wraps the feedback network calls for coroutine callers. Each public suspend function forwards to
 * a private one that switches to Dispatchers.IO and passes a primaryService call through execute2.
 * The exception is image upload, which calls secondaryService and returns its Observable as is.
 * Callers get the shared repository from getInstance, which creates it on first use.
 */
package com.cymezo.idPhotoVerify.respository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.BaseCode
import com.cymezo.baselibrary.model.FeedbackTypeBean
import com.cymezo.baselibrary.model.MuktiUpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class FeedBackRepository : BaseRepository() {

    suspend fun feedBack(requestBody: RequestBody): BaseCode = requestFeedBack(requestBody)

    suspend fun feedbackType(): FeedbackTypeBean = requestFeedbackType()

    /**
     * url_number goes straight to getMultiUpOriginal with no range check here.
     */
    suspend fun getMultiMakeOss(url_number: Int): MuktiUpOriginalBean = requestMultiMakeOss(url_number)

    //todo 多个图片上传？
    suspend fun goUpImage(imageUrls: String, requestBody: RequestBody): Observable<Response<ResponseBody>> {
        return upImage(imageUrls, requestBody)
    }

    //上传反馈
    private suspend fun requestFeedBack(requestBody: RequestBody): BaseCode = withContext(Dispatchers.IO) {
        // The result of the service call goes to execute2, and whatever execute2 returns becomes
        // the BaseCode.
        execute2(primaryService.submitFeedBack(requestBody))
    }


    //获取反馈类型
    private suspend fun requestFeedbackType(): FeedbackTypeBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getFeedbackType())
    }

    //获取oss
    private suspend fun requestMultiMakeOss(url_number: Int): MuktiUpOriginalBean = withContext(Dispatchers.IO) {
        execute2(primaryService.getMultiUpOriginal(url_number))
    }

    //上传图片
    private suspend fun upImage(imageUrls: String, requestBody: RequestBody): Observable<Response<ResponseBody>> = withContext(Dispatchers.IO) {
        // Only building the Observable runs inside withContext; its emissions are left to whoever
        // subscribes.
        secondaryService.uploadImage(imageUrls, requestBody)
    }

    companion object {
        private lateinit var instance: FeedBackRepository

        fun getInstance(): FeedBackRepository {
            // Once instance is set, it is returned without taking the lock.
            if (!this::instance.isInitialized) {
                synchronized(FeedBackRepository::class.java) {
                    // This is checked again under the lock, so threads that both passed the first
                    // check still create only one repository.
                    if (!this::instance.isInitialized) {
                        instance = FeedBackRepository()
                    }
                }
            }
            return instance
        }
    }
}
