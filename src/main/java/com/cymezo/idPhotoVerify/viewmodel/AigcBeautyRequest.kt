/*
 * Builds a photo-making request from beauty levels, a storage path, a spec and a clothing list,
 * posts it through the view model's repository, then polls for the result by task id. If the start
 * call succeeds, a one-second interval launches a getPhoto coroutine in viewModelScope on each
 * tick. The first 200 result goes into resultLiveData and ends the interval through
 * publishSubject. A failed start call dismisses the progress dialog and shows its error at once.
 * The bool flag is shared by all ticks, so a success is delivered only once even when several
 * polls are in flight.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.idPhotoVerify.config.AppConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Returns once polling is scheduled, not when the photo is ready; the outcome arrives later
 * through resultLiveData or a toast.
 */
suspend fun requestAigcBeauty(viewModel: PreviewViewModel, beautyLevelBean: BeautyLevelBean, ossPath: String, specId: Int, list: List<String>, customParamsBean: CustomParams?, intensiveBeauty: Int, deepBeautyTemplate: String) {
    val cutRequestBean = CutRequestBean()
    if (AppConfig.hasWatermark()) {
        // When AppConfig.hasWatermark() is true, every level is doubled on a copy, so the
        // caller's bean keeps its values; a coseye of 3 is sent as 6. fair_level is only set in
        // this branch.
        val beautyLevelBean = Gson().fromJson(Gson().toJson(beautyLevelBean), BeautyLevelBean::class.java)
        beautyLevelBean.coseye = beautyLevelBean.coseye * 2
        beautyLevelBean.facelift = beautyLevelBean.facelift * 2
        beautyLevelBean.leyelarge = beautyLevelBean.leyelarge * 2
        beautyLevelBean.mouthlarge = beautyLevelBean.mouthlarge * 2
        beautyLevelBean.reyelarge = beautyLevelBean.reyelarge * 2
        beautyLevelBean.skinsoft = beautyLevelBean.skinsoft * 2
        beautyLevelBean.skinwhite = beautyLevelBean.skinwhite * 2
        cutRequestBean.fair_level = beautyLevelBean
    }
    // Uses the same watermark flag, so need_resize is true exactly when fair_level was set.
    cutRequestBean.need_resize = AppConfig.hasWatermark()
    cutRequestBean.oss_path = ossPath
    cutRequestBean.spec_id = specId
    cutRequestBean.list_clothes_id = list

    cutRequestBean.custom_params = customParamsBean

    // Zero maps to false; any other value, such as 1 or 2, maps to true.
    cutRequestBean.intensive_beauty = intensiveBeauty != 0
    cutRequestBean.deep_beauty_template = deepBeautyTemplate

    // a custom size without explicit parameters falls back to the view model's own ones
    if (specId == -4 && customParamsBean == null) {
        cutRequestBean.custom_params = viewModel.specInfo().customParams
    }

    val body = Gson().toJson(cutRequestBean).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    val responseBody = viewModel.repository.goMakePhoto(body)
    if (responseBody.code == 200) {
        val taskId = responseBody.task_id
        var bool = false
        // An emission here ends the interval through takeUntil, stopping further polls.
        val publishSubject = PublishSubject.create<Int>()
        // poll the result once a second until it is done or 40 seconds have passed
        Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeUntil(Observable.timer(40, TimeUnit.SECONDS)).takeUntil(publishSubject).subscribe { aLong ->
            com.cymezo.baselibrary.media.LogUtils.logError("sss:::请求" + aLong + "次")
            // Interval values start at 0, so tick 38 fires near the 39th second. That tick sends
            // no request and reports a timeout. The 40-second timer then ends the stream.
            if (aLong != null && aLong == 38L) {
                com.cymezo.baselibrary.media.ProgressDialogHelper.dismiss()
                com.cymezo.baselibrary.media.LogUtils.showMainThreadToast("请求超时...")
            } else {
                // Each tick launches a new coroutine without waiting for the previous one, so slow
                // responses can overlap. viewModelScope resumes them on the main thread, where
                // bool is read and written.
                viewModel.viewModelScope.launch {
                    com.cymezo.baselibrary.media.LogUtils.logError("sssss:::发送请求")
                    val resultResponseBody = viewModel.repository.getPhoto(taskId)
                    // The !bool check lets only the first 200 response publish a result.
                    if (resultResponseBody.code == 200 && !bool) {
                        publishSubject.onNext(1)
                        bool = true
                        com.cymezo.baselibrary.media.LogUtils.logError("sssss:::制作成功了")
                        (viewModel.resultLiveData as MutableLiveData<CutResponseBean>).value = resultResponseBody
                        // Returning here skips the failure check below for this response.
                        return@launch
                    }

                    // 482: still in progress, keep polling
                    if (resultResponseBody.code != 482 && !bool) {
                        com.cymezo.baselibrary.media.ProgressDialogHelper.dismiss()
                        publishSubject.onNext(1)
                        Log.d("123456789", "第二个")
                        val msg = resultResponseBody.error
                        com.cymezo.baselibrary.media.LogUtils.showMainThreadToast(msg ?: "制作出错，请重试")
                    }
                }
            }
        }
    } else {
        // The start call failed, so no task id exists and no polling begins.
        com.cymezo.baselibrary.media.ProgressDialogHelper.dismiss()
        val msg = responseBody.error
        com.cymezo.baselibrary.media.LogUtils.showMainThreadToast(msg ?: "制作出错，请重试")
    }
}
