/*
 * Builds one photo-making request per spec id, sends them all at once, and then polls each
 * returned task once a second until it has a result. The requests run concurrently as deferred
 * jobs, and their task ids are awaited in spec order. Each accepted task gets its own RxJava
 * poller that launches getPhoto calls in the model's viewModelScope on the main thread. Results
 * build up in a shared list, which goes to the model's cut-results LiveData as one list once every
 * accepted task has answered. The pollers keep running after run() returns, so results arrive
 * later through the LiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean
import com.cymezo.baselibrary.model.IdCutResponstAwaitBeanAsync
import com.cymezo.baselibrary.model.IdCutResponstBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

class PreviewViewModelGetBeautyResponse(
    private val specIds: List<Int>,
    private val keyMode: Int,
    private val key: String,
    private val fairLevel: BeautyLevelBean,
    private val ossPath: String?,
    private val clothesIds: List<String>,
    private val intensiveBeauty: Int,
    private val deepBeautyTemplate: String,
    private val model: PreviewViewModel
) {

    suspend fun run() {
        // Holds each spec id paired with its pending goMakePhoto job, in the order of specIds.
        val idCutResponstBeanList = arrayListOf<IdCutResponstBean>()
        val idCutResponstBeanAsyncList = arrayListOf<IdCutResponstAwaitBeanAsync>()
        // Filled from polling callbacks in the order the tasks finish, not in spec order.
        val idCutResponstAwaitBean = arrayListOf<IdCutResponstAwaitBean>()
        specIds.forEach { specId ->
            val cutRequestBean = CutRequestBean()
            // With keyMode 0 the request names the photo by key and keeps the caller's levels; any
            // other value sends ossPath with all levels zero.
            if (keyMode == 0) {
                cutRequestBean.key = key
                cutRequestBean.fair_level = fairLevel
            } else {
                // Throws if keyMode is nonzero and ossPath is null.
                cutRequestBean.oss_path = ossPath!!
                cutRequestBean.fair_level = BeautyLevelBean(0,0,0,0,0,0,0)
            }
            cutRequestBean.spec_id = specId
            cutRequestBean.list_clothes_id = clothesIds
            // Any nonzero intensiveBeauty becomes true, so both 1 and 2 send true.
            cutRequestBean.intensive_beauty = intensiveBeauty != 0
            cutRequestBean.deep_beauty_template = deepBeautyTemplate

            // spec -4 carries the user's custom parameters
            if (specId == -4) {
                cutRequestBean.custom_params = model.specInfo().customParams
            }
            val jsonString = Gson().toJson(cutRequestBean)
            val bodyRequestBeauty = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // Starts every request before any is awaited, so three specs put three requests in
            // flight together.
            GlobalScope.async {
                model.repository.goMakePhoto(bodyRequestBeauty)
            }.let { deferred ->
                idCutResponstBeanList.add(IdCutResponstBean(specId, deferred))

            }

        }
        idCutResponstBeanList.forEach { idCutResponstBean ->
            val id = idCutResponstBean.id
            val job = idCutResponstBean.job!!
            // Waits for each job in list order; a failure thrown by goMakePhoto surfaces here and
            // ends run().
            val taskIdResponse = job.await()
            idCutResponstBeanAsyncList.add(
                IdCutResponstAwaitBeanAsync(
                    id,
                    taskIdResponse
                )
            )
        }
        idCutResponstBeanAsyncList.forEach { iterator ->
            if (iterator.bean!!.code == 200) {
                val taskId = iterator.bean!!.task_id
                // Captured per task so that overlapping getPhoto calls from later ticks cannot add
                // the same task twice.
                var stopGoRequest = false
                val stopSub = PublishSubject.create<Int>()
                // poll the task result every second until it is done or 40 s have passed
                io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(io.reactivex.Observable.timer(40, TimeUnit.SECONDS))
                    .takeUntil(stopSub)
                    .subscribe { count ->
                        LogUtils.logError("sss:::请求${count}次")
                        // The interval's first tick has count 0 at about 1 s, so count 38 fires at
                        // about 39 s, just before the 40 s timer ends the stream.
                        if (count != null && count == 38L) {
                            ProgressDialogHelper.dismiss()
                            LogUtils.showMainThreadToast("请求超时...")
                        } else {
                            // Each tick launches a separate getPhoto call, and a slow call can
                            // still be running when the next tick starts another.
                            model.viewModelScope.launch {
                                val bean = model.repository.getPhoto(taskId)
                                if (bean.code == 200) {
                                    if (!stopGoRequest) {
                                        // Ends this task's interval; later ticks stop, but calls
                                        // already launched still check stopGoRequest.
                                        stopSub.onNext(1)
                                        stopGoRequest = true
                                        idCutResponstAwaitBean.add(
                                            IdCutResponstAwaitBean(
                                                iterator.id,
                                                bean
                                            )
                                        )
                                        // The list goes out only when every polled task has a
                                        // result; for example, with 3 accepted specs the third
                                        // success sets the LiveData.
                                        if (idCutResponstAwaitBean.size == idCutResponstBeanAsyncList.size) {
                                            model.cutResultsLiveData().value = idCutResponstAwaitBean
                                        }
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
            } else {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast(iterator.bean!!.error ?: "制作出错，请重试")
                // Returns from run() itself, so later entries are never polled, while pollers
                // already started for earlier entries keep going.
                return
            }

        }


    }
}
