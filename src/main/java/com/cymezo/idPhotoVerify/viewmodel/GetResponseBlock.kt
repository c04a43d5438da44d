/*
 * Starts a photo-making task on the server, then polls for its result and publishes it to the view
 * model's result LiveData. invoke builds a CutRequestBean and posts it as JSON through
 * goMakePhoto. If the code is 200, each tick of a one-second RxJava interval launches a getPhoto
 * call for the task id. Polling stops when the subject fires or after 40 seconds. invoke returns
 * once the subscription is made, before any result arrives.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.GifDialog
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.CutResponseBean
import com.cymezo.baselibrary.model.TaskIdResponse
import com.cymezo.idPhotoVerify.config.AppConfig
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class GetResponseBlock(
    private val useOss: Boolean,
    private val model: MainViewModel,
    private val specId: Int,
    private val intensive_beauty: Int,
    private val deep_beauty_template: String,
) {
    suspend operator fun invoke() {
        // With a watermark, the request gets a default fair level and asks for resizing. useOss
        // decides which one of oss_path or key is set.
        val bean = CutRequestBean().apply {
            if (AppConfig.hasWatermark()) {
                fair_level = BeautyLevelBean()
            }
            need_resize = AppConfig.hasWatermark()
            if (useOss) {
                oss_path = model.getOssPath()
            } else {
                key = model.getKeyPath()
            }
            spec_id = specId
            // Any nonzero level turns this on: 2 gives true and 0 gives false.
            intensive_beauty = this@GetResponseBlock.intensive_beauty != 0

            deep_beauty_template = this@GetResponseBlock.deep_beauty_template
            if (specId == -4) {
                custom_params = model.getSpecParams().customParams
            }
        }
        val res = Gson().toJson(bean)
        val body = res.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val s = model.repository.goMakePhoto(body) as TaskIdResponse
        if (s.code == 200) {
            val taskId = s.task_id
            // The timeout callback and every poll coroutine share this flag, so only the first
            // outcome, success or timeout, is acted on.
            val finished = Ref.BooleanRef()
            // Emitting here ends the interval through takeUntil, but coroutines already launched
            // still finish.
            val subject = PublishSubject.create<Int>()
            // Poll the task result once a second, for at most 40 seconds or until the subject fires
            Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .takeUntil(
                    Observable.timer(40, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext {
                            // This acts only if no success came first. Setting the flag also sends
                            // any later 200 into the ignored branch.
                            if (!finished.element) {
                                finished.element = true
                                GifDialog.instance.dismissGif()
                                LogUtils.showMainThreadToast("请求超时...")
                            }
                        }
                )
                .takeUntil(subject)
                .subscribe { t ->
                    LogUtils.logError("sss:::请求${t}次")
                    if (t == 188L) {
                        GifDialog.instance.dismissGif()
                        LogUtils.showMainThreadToast("请求超时...")
                        return@subscribe
                    }
                    // Each tick launches a request without waiting for the previous one, so
                    // several getPhoto calls can overlap.
                    model.viewModelScope.launch {
                        val cutRes = model.repository.getPhoto(taskId)
                        LogUtils.logError("sssss:::发送请求")
                        when {
                            // A 200 that comes after a timeout or an earlier success fails this
                            // check and falls to the finished branch, so the LiveData is set at
                            // most once.
                            cutRes.code == 200 && !finished.element -> {
                                subject.onNext(1)
                                finished.element = true
                                LogUtils.logError("sssss:::制作成功了")
                                (model.getResultLiveData() as MutableLiveData<CutResponseBean>).value = cutRes
                            }
                            // 482: result not ready yet, keep polling
                            cutRes.code == 482 -> Unit
                            finished.element -> Unit
                            else -> {
                                GifDialog.instance.dismissGif()
                                subject.onNext(1)
                                LogUtils.showMainThreadToast(cutRes.error ?: "制作出错，请重试")
                            }
                        }
                    }

                }
        } else {
            // Task creation failed, so no polling starts.
            ProgressDialogHelper.dismiss()
            GifDialog.instance.dismissGif()
            LogUtils.showMainThreadToast(s.error ?: "制作出错，请重试")
        }
    }


}
