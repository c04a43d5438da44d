/*
 * Runs the same submit-and-poll flow as getLocalResponse, for the refine path. The request bean is
 * posted through repository.goMakePhoto, and a 200 reply starts a one-second RxJava poll of
 * repository.getPhoto with the returned task id. On the first 200 poll, the response goes to
 * mCutResponseRefine and the optional onFinished callback runs after it. Failures dismiss the
 * progress dialog and toast the error. When intensiveBeauty is 1, the template named in the submit
 * reply is saved to AppPrefs before polling starts.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.idPhotoVerify.util.AppPrefs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal suspend fun ProductViewModel.getLocalResponseRefine(
    beautyLevel: BeautyLevelBean,
    key: String,
    specId: Int,
    clothesIdList: List<String>,
    customParams: CustomParams?,
    intensiveBeauty: Int,
    refineStyle: String?,
    onFinished: (() -> Unit)? = null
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
        // Any nonzero value turns this on; for example, 2 sends true.
        this.intensive_beauty = intensiveBeauty != 0
        this.deep_beauty_template = refineStyle
    }
    // With spec id -4 and no custom parameters passed in, those stored in cutParams are used.
    if (specId == -4 && customParams == null) {
        cutRequestBean.custom_params = cutParams.customParams
    }
    val beanJson = Gson().toJson(cutRequestBean)
    val requestBean = beanJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    val returnData = repository.goMakePhoto(requestBean)
    if (returnData.code == 200) {
        val taskId = returnData.task_id
        LogUtils.logDebug("sss:::请求第一个")
        // Only the exact value 1 saves the template. A value of 2 turns intensive beauty on in the
        // request but saves nothing.
        if (intensiveBeauty == 1) {
            AppPrefs().setRefineStyle(returnData.deep_beauty_template)
        }
        // Ticks launch overlapping coroutines. This flag keeps a second 200 from publishing again
        // or calling onFinished twice.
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
                LogUtils.logDebug("sss:::请求" + "$it" + "次")
                // Ticks count from 0 at one-second spacing, so tick 38 comes near 39 seconds, just
                // before the 40-second timer ends the stream. It shows the timeout toast instead
                // of polling.
                if (it != 38.toLong()) {
                    //每一个1秒调用一次 设置条件 成功或者失败直接结束循环,subject执行onNext
                    viewModelScope.launch {
                        LogUtils.logDebug("sss:::发送请求")
                        val responseBody = repository.getPhoto(taskId)
                        if (responseBody.code == 200 && !isFinished) {
                            subject.onNext(1)
                            isFinished = true
                            LogUtils.logDebug("sss:::制作成功了")
                            mCutResponseRefine.value = responseBody
                            // Called only after the result is set, and never on a failure or a
                            // timeout.
                            onFinished?.invoke()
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
