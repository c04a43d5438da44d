/*
 * Wraps the group-photo network calls in suspend functions that switch to the IO dispatcher. The
 * primaryService calls pass their results through execute2 and return the unwrapped bean. The
 * image upload instead returns the secondaryService Observable as it is. Each public method
 * delegates to a private one, except getPhoto, which makes its call directly.
 */
package com.cymezo.groupphoto.repository

import com.cymezo.baselibrary.base.BaseRepository
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.baselibrary.model.UpOriginalBean
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class GroupCameraRP : BaseRepository() {
    companion object {
        private lateinit var instance: GroupCameraRP
        fun getOrCreate(): GroupCameraRP {
            // The outer check skips the lock once the instance exists. The inner check stops two
            // threads that both passed the outer check from each creating an instance.
            if (!::instance.isInitialized) {
                synchronized(GroupCameraRP::class.java) {
                    if (!::instance.isInitialized) {
                        instance = GroupCameraRP()
                    }
                }
            }
            return instance
        }
    }

    //======================== UpLoad Original Photo ==============================//
    private suspend fun requestUpOss(): UpOriginalBean = withContext(Dispatchers.IO) {
        execute2(primaryService
            .getUpOss())
    }

    suspend fun getUpOss(): UpOriginalBean {
        return requestUpOss()
    }

    /**
     * 上传图片到 imageUrl
     */
    private suspend fun upImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        return withContext(Dispatchers.IO) {
            // Only creating the Observable happens inside withContext. With RxJava, an Observable
            // does its work when subscribed, so the caller's subscription decides where the upload
            // runs.
            secondaryService.uploadImage(imageUrl, requestBody)
        }
    }

    suspend fun goUpImage(
        imageUrl: String,
        requestBody: RequestBody
    ): Observable<Response<ResponseBody>> {
        return upImage(imageUrl, requestBody)
    }

    //======================== MakeGroup Photo ================================//
	private suspend fun makePhoto(requestBody: RequestBody): TaskIdResponse =
		withContext(Dispatchers.IO) {
			execute2(primaryService
				.makePhoto(requestBody))
		}

    suspend fun goMakePhoto(requestBody: RequestBody): TaskIdResponse {
        return makePhoto(requestBody)
    }

    //======================== Get Photo ===============================//
    suspend fun getPhoto(taskId: String): CutResponseBean = withContext(Dispatchers.IO) {
        // The taskId is the one returned by goMakePhoto.
        execute2(primaryService.getPhoto(taskId))
    }
}
