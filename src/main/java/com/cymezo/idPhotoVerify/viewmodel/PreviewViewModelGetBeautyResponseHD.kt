/*
 * Sends one request with the caller's beauty levels doubled, waits for its task id, then polls
 * once a second until the result comes. The request is sent directly inside the suspending run(),
 * so a submission error stops everything before polling starts. Polling uses an RxJava interval on
 * the main thread, and each tick launches a getPhoto call in the model's viewModelScope. The first
 * 200 result is posted to the model's HD result LiveData, and polling continues after run()
 * returns.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CutRequestBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

class PreviewViewModelGetBeautyResponseHD(
    private val fairLevel: BeautyLevelBean,
    private val key: String,
    private val specId: Int,
    private val clothesIds: List<String>,
    private val model: PreviewViewModel
) {
    suspend fun run() {
        // Shared by all launched poll calls so that only the first 200 response is posted, even
        // when several calls overlap.
        var stopGoRequest = false
        val cutRequestBean = CutRequestBean()
        // The levels are doubled on a copy, so the caller's BeautyLevelBean keeps its values
        // across runs; for example, skinsoft 3 is sent as 6 every time.
        val doubledLevel = Gson().fromJson(Gson().toJson(fairLevel), BeautyLevelBean::class.java)
        doubledLevel.apply {
            coseye*=2
            facelift*=2
            leyelarge*=2
            mouthlarge*=2
            reyelarge*=2
            skinsoft*=2
            skinwhite*=2
        }
        cutRequestBean.fair_level =doubledLevel
        cutRequestBean.key = key
        cutRequestBean.spec_id = specId
        cutRequestBean.list_clothes_id = clothesIds
        val jsonString = Gson().toJson(cutRequestBean)
        val bodyRequestBeauty =
            jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Suspends until the service returns a task id; nothing is polled before this.
        val taskIdResponse = model.repository.goMakePhoto(bodyRequestBeauty)
        // On a failed submission the progress dialog is closed and the service's error, or the
        // default text, is shown.
        if (taskIdResponse.code != 200) {
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast(taskIdResponse.error ?: "制作出错，请重试")
            return
        }
        val taskId = taskIdResponse.task_id
        val stopSub = PublishSubject.create<Int>()
        // poll the task result every second until it is done or 40 s have passed
        io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(io.reactivex.Observable.timer(40, TimeUnit.SECONDS))
            .takeUntil(stopSub)
            .subscribe { count ->
                LogUtils.logError("sss:::请求${count}次")
                // Count 38 is the 39th tick, at about 39 s, one tick before the 40 s timer ends
                // the stream.
                if (count != null && count == 38L) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("请求超时...")
                } else {
                    model.viewModelScope.launch {
                        val bean = model.repository.getPhoto(taskId)
                        if (bean.code == 200) {
                            if (!stopGoRequest) {
                                // Stops further ticks, and the flag makes poll calls still in
                                // flight ignore later 200 responses.
                                stopSub.onNext(1)
                                stopGoRequest = true
                                model.hdResultLiveData().value = bean
                            }
                        } else if (bean.code != 482) {
                            if (!stopGoRequest) {
                                ProgressDialogHelper.dismiss()
                                stopSub.onNext(1)
                                LogUtils.showMainThreadToast(bean.error ?: "制作出错，请重试")
                            }
                        }
                    }
                }
            }
    }
}
