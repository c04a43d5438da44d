/*
 * Submits a photo-making task and then polls for its result. The arguments go into a
 * CutRequestBean, which is serialized with Gson and posted through repository.goMakePhoto. A 200
 * reply gives a task id, and a one-second RxJava interval polls repository.getPhoto with it until
 * one of three things happens: success, a failing code other than 482, or the time limit. A
 * success is published to mCutResponse, and each failure path dismisses the progress dialog and
 * shows a toast. The function returns once polling is subscribed, not when polling ends.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal suspend fun ProductViewModel.getLocalResponse(
    beautyLevel: BeautyLevelBean,
    key: String,
    specId: Int,
    clothesIdList: List<String>,
    customParams: CustomParams?,
    intensiveBeauty: Int,
    refineStyle: String?
) {
    val cutRequestBean = CutRequestBean()
    // Each level is sent doubled, in a copy: the caller's bean keeps its values.
    val doubledLevel = beautyLevel.run {
        BeautyLevelBean(coseye * 2, facelift * 2, leyelarge * 2, mouthlarge * 2, reyelarge * 2, skinsoft * 2, skinwhite * 2)
    }
    cutRequestBean.apply {
        this.fair_level = doubledLevel
        this.key = key
        this.spec_id = specId
        this.list_clothes_id = clothesIdList
        this.custom_params = customParams
        // Any nonzero value turns this on, so 1 and 2 both send true.
        this.intensive_beauty = intensiveBeauty != 0
        this.deep_beauty_template = refineStyle
    }
    // With spec id -4 and no custom parameters passed in, the ones already held in cutParams are
    // sent instead.
    if (specId == -4 && customParams == null) {
        cutRequestBean.custom_params = cutParams.customParams
    }
    val beanJson = Gson().toJson(cutRequestBean)
    val requestBean = beanJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    val returnData = repository.goMakePhoto(requestBean)
    if (returnData.code == 200) {
        val taskId = returnData.task_id
        LogUtils.logDebug("sssss:::请求第一个")
        // Each tick launches its own coroutine, so polls can overlap. This flag stops a late 200
        // from publishing a second result after the first.
        var isFinished = false
        //轮询
        val subject = PublishSubject.create<Int>()
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())//请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread())
            //将执行结果返回到主线程
            .takeUntil(Observable.timer(40, TimeUnit.SECONDS))//规定轮询超过40秒，还没成功，就停止
            .takeUntil(subject)
            .subscribe {
                LogUtils.logDebug("sssss:::请求" + "$it" + "次")
                // Ticks are numbered from 0 at one-second spacing, so tick 38 arrives near 39
                // seconds, just before the 40-second timer. That tick shows the timeout message
                // instead of polling.
                if (it != 38.toLong()) {
                    //每一个1秒调用一次 设置条件 成功或者失败直接结束循环,subject执行onNext
                    viewModelScope.launch {
                        LogUtils.logDebug("sssss:::发送请求")
                        val responseBody = repository.getPhoto(taskId)
                        if (responseBody.code == 200 && !isFinished) {
                            subject.onNext(1)
                            isFinished = true
                            LogUtils.logDebug("sssss:::制作成功了")
                            mCutResponse.value = responseBody
                        } else if (responseBody.code != 482 && !isFinished) {
                            ProgressDialogHelper.dismiss()
                            subject.onNext(1)
                            LogUtils.showMainThreadToast(responseBody.error ?: "制作出错，请重试")
                        }
                    }
                } else {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("请求超时...")
                }
            }
    } else {
        ProgressDialogHelper.dismiss()
        LogUtils.showMainThreadToast(returnData.error ?: "制作出错，请重试")
    }
}
