/*
 * Builds a cut request from the beauty levels, photo key, spec, clothes ids and custom params, and
 * submits it with model.repository.goMakePhoto. It then polls model.repository.getPhoto once a
 * second with the returned task id, launching each poll in model.viewModelScope. The first 200
 * poll result is published to localResponseBeanSpec or localResponseRefineBeanSpec according to
 * responseType, and subjectFlag then stops the interval. The progress dialog is dismissed on a
 * failed submit, on a poll code other than 200 or 482, and at the timeout tick; a success does not
 * dismiss it here.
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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun getNoRefineBeautyResponse(
    bean: BeautyLevelBean, key: String,
    specId: Int, listClothesId: List<String>, customParams: CustomParams?,
    intensiveBeauty: Int, deepBeautyTemplate: String,
    model: ProductViewModel, responseType: Int
) {
    val cutRequestBean = CutRequestBean()
    // Levels are sent only when a watermark is configured; otherwise fair_level keeps whatever
    // value CutRequestBean starts with.
    if (AppConfig.hasWatermark()) {
        // Each level is sent doubled, in a copy: the caller's bean keeps its values.
        cutRequestBean.fair_level = bean.run {
            BeautyLevelBean(coseye * 2, facelift * 2, leyelarge * 2, mouthlarge * 2, reyelarge * 2, skinsoft * 2, skinwhite * 2)
        }
    }
    cutRequestBean.need_resize = AppConfig.hasWatermark()
    cutRequestBean.key = key
    cutRequestBean.spec_id = specId
    cutRequestBean.list_clothes_id = listClothesId
    cutRequestBean.custom_params = customParams
    cutRequestBean.intensive_beauty = intensiveBeauty != 0
    cutRequestBean.deep_beauty_template = deepBeautyTemplate
    // Spec -4 with no custom params falls back to the params already held in model.cutParams.
    if (specId == -4 && customParams == null){
        cutRequestBean.custom_params = model.cutParams.customParams
    }
    val json = Gson().toJson(cutRequestBean)
    val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
    val goMakePhoto = model.repository.goMakePhoto(requestBody)
    // A non-200 submit ends here with no task id, so polling never starts.
    if (goMakePhoto.code != 200) {
        ProgressDialogHelper.dismiss()
        LogUtils.showMainThreadToast(goMakePhoto.error ?: "制作出错，请重试")
        return
    }
    val taskId = goMakePhoto.task_id
    // Each tick launches a poll without waiting for the previous one, so polls can overlap; this
    // flag, shared by all of them, lets only the first success be published.
    val finishFlag = Ref.BooleanRef()
    // Emitting on this subject ends the interval through takeUntil, once a result or an error code
    // arrives.
    val subjectFlag = PublishSubject.create<Int>()
    // Poll the task result every second until it finishes or the 40 s timer expires
    Observable.interval(1000, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .takeUntil(Observable.timer(40, TimeUnit.SECONDS))
        .takeUntil(subjectFlag)
        .subscribe {
            LogUtils.logError("sss:::请求" + it + "次")
            // Ticks are numbered from 0 at the first second, so tick 38 comes about 39 s in. It
            // shows the timeout toast and sends no request, and the 40 s timer ends the stream
            // right after.
            if (it == 38L) {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("请求超时...")
                return@subscribe
            }
            model.viewModelScope.launch {
                LogUtils.logError("sssss:::发送请求")
                val code = model.repository.getPhoto(taskId)
                if (code.code == 200 && !finishFlag.element) {
                    subjectFlag.onNext(1)
                    finishFlag.element = true
                    LogUtils.logError("sssss:::制作成功了")
                    // Any other responseType publishes nothing, though polling has already been
                    // stopped.
                    when (responseType) {
                        0 -> model.localResponseBeanSpec.value = code
                        1 -> model.localResponseRefineBeanSpec.value = code
                    }
                } else {
                    when (code.code) {
                        // Code 482 is ignored, so polling simply continues on the next tick.
                        482 -> {
                        }
                        else -> if (!finishFlag.element) {
                            ProgressDialogHelper.dismiss()
                            subjectFlag.onNext(1)
                            Log.d("123456789", "第二个")
                            LogUtils.showMainThreadToast(code.error ?: "制作出错，请重试")
                        }
                    }
                }
            }
        }
}
