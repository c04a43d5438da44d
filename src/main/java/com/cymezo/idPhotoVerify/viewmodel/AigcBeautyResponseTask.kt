/*
 * Submits a photo-making job and polls for its result. run posts the serialized CutRequestBean
 * through model.repository.goMakePhoto. On code 200 it starts an RxJava interval that, once a
 * second on the main thread, launches a coroutine in model.viewModelScope calling getPhoto with
 * the returned task id. Polling ends when the subject emits after a success or an error, or when
 * the 40-second timer fires. Callers get the result only through model.aigccutResponseBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.idPhotoVerify.config.AppConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 提交美颜制作任务，并轮询制作结果
 */
class AigcBeautyResponseTask(
    private val beautyLevel: BeautyLevelBean,
    private val ossPath: String,
    private val specId: Int,
    private val clothesIds: MutableList<String>,
    private val customParams: CustomParams?,
    private val intensiveBeauty: Int,
    private val deepBeautyTemplate: String,
    private val model: ProductViewModel
) {
    /**
     * Suspends only for the submit call and returns right after subscribing, so the outcome must
     * be observed on the LiveData and cannot be awaited here.
     */
    suspend fun run() {
        val bean = CutRequestBean()
        //美颜等级
        if (AppConfig.hasWatermark()) {
            // Levels are doubled on a copy, so running twice with the same bean sends 3 as 6
            // both times.
            val beautyLevel = Gson().fromJson(Gson().toJson(beautyLevel), BeautyLevelBean::class.java)
            beautyLevel.coseye = beautyLevel.coseye * 2
            beautyLevel.facelift = beautyLevel.facelift * 2
            beautyLevel.leyelarge = beautyLevel.leyelarge * 2
            beautyLevel.mouthlarge = beautyLevel.mouthlarge * 2
            beautyLevel.reyelarge = beautyLevel.reyelarge * 2
            beautyLevel.skinsoft = beautyLevel.skinsoft * 2
            beautyLevel.skinwhite = beautyLevel.skinwhite * 2
            // Without a watermark, fair_level is never assigned here, so the bean keeps its
            // CutRequestBean default.
            bean.fair_level = beautyLevel
        }
        //是否缩小
        bean.need_resize = AppConfig.hasWatermark()
        //原图地址
        bean.oss_path = ossPath
        //相应的资源id
        bean.spec_id = specId
        //修改的服装id
        bean.list_clothes_id = clothesIds
        //增加一个参数
        bean.custom_params = customParams
        //是否深度美颜
        bean.intensive_beauty = intensiveBeauty != 0
        bean.deep_beauty_template = deepBeautyTemplate
        // For spec -4, a null customParams is filled from model.cutParams after the assignment
        // above has written null.
        if (specId.toInt() == -4 && customParams == null) {
            bean.custom_params = model.cutParams.customParams
        }
        val json: String = Gson().toJson(bean)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val cutReponseBean = model.repository.goMakePhoto(body)

        // Only 200 starts polling; any other code ends the job with the server's error text or the
        // default message.
        when (cutReponseBean.code) {
            200 -> {
                val task_id = cutReponseBean.task_id
                // Shared by every tick's coroutine and set on the first success, so a later 200
                // from an overlapping request cannot post again.
                val ref = Ref.BooleanRef()
                val subject = PublishSubject.create<Int>()
                // The interval emits 0, 1, 2 and so on, starting one second in, so value 38
                // arrives at about 39 seconds, just before the 40-second timer ends the stream.
                Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .takeUntil(Observable.timer(40, TimeUnit.SECONDS))
                    .takeUntil(subject)
                    .subscribe({
                        LogUtils.logError("sss:::请求" + it + "次")
                        // Tick 38 sends no request and only closes the dialog and shows a timeout
                        // toast, so ticks 0 to 37 make the 38 polls.
                        if (it != null && it == 38L) {
                            ProgressDialogHelper.dismiss()
                            LogUtils.showMainThreadToast("请求超时...")
                            return@subscribe
                        }
                        //发送网络请求
                        model.viewModelScope.launch {
                            LogUtils.logError("sssss:::发送请求")
                            val cutbymmei = model.repository.getPhoto(task_id)
                            when (cutbymmei.code) {
                                200 -> {
                                    if (!ref.element) {
                                        // Stops further ticks; requests already launched still
                                        // finish and are filtered by the flag.
                                        subject.onNext(1)
                                        ref.element = true
                                        LogUtils.logError("sssss:::制作成功了")
                                        model.aigccutResponseBean.value = cutbymmei
                                    }
                                }
                                482 -> {
                                    //继续轮询
                                }
                                else -> {
                                    // Any code other than 200 and 482 closes the dialog, stops
                                    // polling and shows the server error.
                                    if (!ref.element) {
                                        ProgressDialogHelper.dismiss()
                                        subject.onNext(1)
                                        Log.d("123456789", "第二个")
                                        LogUtils.showMainThreadToast(cutbymmei.error ?: "制作出错，请重试")
                                    }
                                }
                            }
                        }
                    })
            }
            else -> {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(cutReponseBean.error ?: "制作出错，请重试")
            }
        }

    }
}
