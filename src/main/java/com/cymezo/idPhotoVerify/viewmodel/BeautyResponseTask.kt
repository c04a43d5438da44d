/*
 * Builds a JSON photo-making request from the constructor values and submits it through the view
 * model's repository. If the submit succeeds, it polls for the result once a second, using the
 * task id that came back. Each tick launches a coroutine in the view model's scope to fetch the
 * result. A shared flag and a subject stop polling after the first success, or after the first
 * error code other than 482, and a 40 second timer ends it in any case. A success is posted to one
 * of four live data objects chosen by pollIndex. A failure dismisses the progress dialog and shows
 * a toast.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.idPhotoVerify.config.AppConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * 美颜请求任务
 */
class BeautyResponseTask(
    val fairLevel: BeautyLevelBean,
    val useOss: Boolean?,
    val path: String,
    val specId: Int,
    val clothesIds: List<String>,
    val customParams: CustomParams?,
    val intensiveBeauty: Int,
    val deepBeautyTemplate: String,
    val viewModel: ProductViewModel,
    val pollIndex: Int
) {
    /**
     * Suspends only for the submit call, so run returns while polling is still going on.
     */
    suspend fun run() {
        val cutRequestBean = CutRequestBean()
        // fair_level is sent only when the watermark flag is on, and need_resize follows the same
        // flag.
        if (AppConfig.hasWatermark()) {
            cutRequestBean.fair_level = fairLevel
        }
        cutRequestBean.need_resize = AppConfig.hasWatermark()
        // A null or false useOss sends path as key rather than oss_path.
        if (useOss == true) {
            cutRequestBean.oss_path = path
        } else {
            cutRequestBean.key = path
        }
        cutRequestBean.spec_id = specId
        cutRequestBean.list_clothes_id = clothesIds
        cutRequestBean.custom_params = customParams
        // Any nonzero intensiveBeauty becomes true.
        cutRequestBean.intensive_beauty = intensiveBeauty != 0
        cutRequestBean.deep_beauty_template = deepBeautyTemplate

        //规格为 -4 且未传自定义参数时，沿用已保存的自定义参数
        if (specId == -4 && customParams == null) {
            val params = viewModel.cutParams
            cutRequestBean.custom_params = params.customParams
        }
        //JSON串
        val json = Gson().toJson(cutRequestBean)
        //发送的是json的消息体
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val base = viewModel.repository.goMakePhoto(requestBody)
        // Any code other than 200 skips polling entirely.
        if (base.code == 200) {
            val taskId = base.task_id
            // Shared by every coroutine launched from the ticks, so that only the first successful
            // result is posted.
            val finishTag = Ref.BooleanRef()
            // Emitting on this subject ends the interval through takeUntil.
            val disSubject = PublishSubject.create<Int>()
            // Ticks are counted 0, 1, 2… and the first one comes after one second.
            Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Observable.timer(40, TimeUnit.SECONDS))
                .takeUntil(disSubject)
                .subscribe { count ->
                    LogUtils.logError("sss:::请求${count}次")
                    // Count 38 is the 39th tick, at about 39 seconds, just before the 40 second
                    // timer ends the stream. This tick reports a timeout instead of polling.
                    if (count == 38L) {
                        ProgressDialogHelper.dismiss()
                        LogUtils.showMainThreadToast("请求超时...")
                        return@subscribe
                    }
                    // A new coroutine starts on every tick without waiting for the previous one,
                    // so fetches can overlap.
                    viewModel.viewModelScope.launch {
                        LogUtils.logError("sssss:::发送请求")
                        val bean = viewModel.repository.getPhoto(taskId)
                        if (bean.code == 200 && !finishTag.element) {
                            disSubject.onNext(1)
                            finishTag.element = true
                            LogUtils.logError("sssss:::制作成功了")
                            // pollIndex 0, 1 and 3 map to the first, second and fourth live data.
                            // Any other value, 2 included, goes to the third.
                            when (pollIndex) {
                                0 -> (viewModel.resultLiveData() as MutableLiveData<CutResponseBean>).value = bean
                                1 -> (viewModel.secondLiveData() as MutableLiveData<CutResponseBean>).value = bean
                                3 -> (viewModel.fourthLiveData() as MutableLiveData<CutResponseBean>).value = bean
                                else -> (viewModel.thirdLiveData() as MutableLiveData<CutResponseBean>).value = bean
                            }
                        } else if (bean.code != 482 && !finishTag.element) {
                            // A code other than 200 or 482 stops polling with an error. A 482 lets
                            // the next tick try again.
                            ProgressDialogHelper.dismiss()
                            disSubject.onNext(1)
                            Log.d("123456789", "第二个")
                            LogUtils.showMainThreadToast(bean.error ?: "制作出错，请重试")
                        }
                    }
                }

        } else {
            // The submit failed, so the error from the response is shown, or a default message.
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast(base.error ?: "制作出错，请重试")
        }
    }
}
