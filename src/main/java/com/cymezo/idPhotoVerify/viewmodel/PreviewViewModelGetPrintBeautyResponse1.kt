/*
 * Sends a photo-making request through viewModel.repository.goMakePhoto to get a task id, then
 * polls getPhoto for that task once a second on the main thread. Polling stops on the first 200
 * response, which goes to printBeautyResult, on any error code except 482, or after 40 seconds.
 * Each tick starts its own coroutine, so several getPhoto calls can overlap, and the shared
 * sendNext flag keeps a success from being delivered twice.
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

internal suspend fun getPrintBeautyResponse1(
    bean: BeautyLevelBean,
    flag: Int,
    value: String,
    ossPath: String?,
    specId: Int,
    clothesIds: List<String>,
    customParams: CustomParams?,
    intensiveBeauty: Int,
    deepBeautyTemplate: String,
    viewModel: PreviewViewModel,
) {
    val cutRequestBean = CutRequestBean()
    // Doubles the levels on a copy, so the caller's bean keeps its values.
    val bean = Gson().fromJson(Gson().toJson(bean), BeautyLevelBean::class.java)
    // Each of the seven levels is doubled on the copy, so a skinsoft of 3 is sent as 6.
    bean.coseye *= 2
    bean.facelift *= 2
    bean.leyelarge *= 2
    bean.mouthlarge *= 2
    bean.reyelarge *= 2
    bean.skinsoft *= 2
    bean.skinwhite *= 2
    cutRequestBean.fair_level = bean
    // A flag of 0 sends the image by key; any other flag sends ossPath, which must then be
    // non-null or the !! throws.
    if (flag == 0) {
        cutRequestBean.key = value
    } else
        cutRequestBean.oss_path = ossPath!!
    cutRequestBean.spec_id = specId
    cutRequestBean.list_clothes_id = clothesIds
    cutRequestBean.custom_params = customParams
    cutRequestBean.intensive_beauty = intensiveBeauty != 0
    cutRequestBean.deep_beauty_template = deepBeautyTemplate
    // For spec id -4, if the caller gave no custom params, the ones from viewModel.specInfo() are
    // used.
    if (specId == -4) {
        if (customParams == null) {
            cutRequestBean.custom_params = viewModel.specInfo().customParams
        }
    }

    val json = Gson().toJson(cutRequestBean)
    val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    //获取任务Id
    val taskIdResponse = viewModel.repository.goMakePhoto(body)
    // Any code other than 200 ends the call here with the server's error text or a default
    // message, and no polling starts.
    if (taskIdResponse.code != 200) {
        ProgressDialogHelper.dismiss()
        LogUtils.showMainThreadToast(taskIdResponse.error ?: "制作出错，请重试")
        return
    }
    val taskId = taskIdResponse.task_id
    //获取结果
    var sendNext = false
    val takeUntil = PublishSubject.create<Int>()
    // Ticks 0, 1, 2 and so on arrive a second apart, and the 40 second timer caps the run.
    Observable.interval(
        1000L,
        TimeUnit.MILLISECONDS
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        //超过是次停止-----这部倒计时
        //总次数，总时间=时间*次数=40s
        .takeUntil(Observable.timer(40, TimeUnit.SECONDS))
        //只要有下一个次序就取消--------这部通道，如果某结果，主动发送
        .takeUntil(takeUntil)
        .subscribe { aLong: Long? ->
            LogUtils.logError("sss:::请求" + aLong + "次")
            //1秒发个请求
            if (aLong == 38L) {
                // Tick 38 fires about 39 seconds in, just before the timer ends the stream, so it
                // shows the timeout and sends no request.
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("请求超时...")
            } else {
                viewModel.viewModelScope.launch {
                    LogUtils.logError("sssss:::发送请求")

                    // The response may arrive after later ticks have already sent more requests.
                    val cutResponseBean = viewModel.repository.getPhoto(taskId)

                    if (cutResponseBean.code == 200) {
                        //有结果了，停止，1
                        if (!sendNext) {
                            takeUntil.onNext(1)
                            sendNext = true
                            LogUtils.logError("sssss:::制作成功了")
                            viewModel.printBeautyResult.value = cutResponseBean
                        }

                    } else {
                        // A 482 leaves polling running for the next tick; any other code stops the
                        // stream unless a success was already seen.
                        if (cutResponseBean.code != 482 && !sendNext) {
                            ProgressDialogHelper.dismiss()
                            takeUntil.onNext(1)
                            Log.d("123456789", "第二个")
                            LogUtils.showMainThreadToast(cutResponseBean.error ?: "制作出错，请重试")
                        }
                    }
                }
            }
        }
}
