/*
 * Builds the same cut request as the polling path and submits it once with goMakePhotoSync,
 * wrapped in Observable.fromCallable and RxSchedulers.ioToMainTransformer. It does no polling: the
 * task id from the response is only handed to callback, and nothing here fetches the finished
 * photo. A failed call dismisses the progress dialog and shows an error toast. If callback is
 * null, the task id is dropped.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.CutRequestBean
import com.cymezo.baselibrary.network.RxSchedulers
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

fun getTestLocalResponse(
    bean: BeautyLevelBean,
    key: String,
    specId: Int,
    listClothesId: List<String>,
    customParams: CustomParams?,
    intensiveBeauty: Int,
    deepBeautyTemplate: String,
    model: ProductViewModel,
    callback: ((String) -> Unit)?
){
    val cutRequestBean = CutRequestBean()
    // Unlike the no-refine version, this always doubles the levels, whatever the watermark
    // config, on a copy so the caller's bean keeps its values.
    val bean = Gson().fromJson(Gson().toJson(bean), BeautyLevelBean::class.java)
    // Example: coseye 3 is sent as 6, and every other level is doubled the same way.
    bean.apply {
        coseye *= 2
        facelift *= 2
        leyelarge *= 2
        mouthlarge *= 2
        reyelarge *= 2
        skinsoft *= 2
        skinwhite *= 2
    }
    cutRequestBean.fair_level = bean
    cutRequestBean.key = key
    cutRequestBean.spec_id = specId
    cutRequestBean.list_clothes_id = listClothesId
    cutRequestBean.custom_params = customParams
    cutRequestBean.intensive_beauty = intensiveBeauty != 0
    cutRequestBean.deep_beauty_template = deepBeautyTemplate
    // Spec -4 with no custom params falls back to model.cutParams.customParams.
    if (specId == -4 && customParams == null){
        cutRequestBean.custom_params = model.cutParams.customParams
    }
    val jsonBody = Gson().toJson(cutRequestBean)
    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType())
    // The blocking submit runs only when subscribed, and an exception it throws reaches the error
    // handler below.
    Observable.fromCallable {
        model.repository.goMakePhotoSync(requestBody)
    }.compose(RxSchedulers.ioToMainTransformer())
        .subscribe(
            {
                if (it == null) {
                    ProgressDialogHelper.dismiss()
                    LogUtils.showMainThreadToast("制作出错，请重试")
                } else {
                    val taskId = it.task_id
                    LogUtils.logError("sssss:::请求第一个")
                    callback?.invoke(taskId)
                }
            },
            {
                ProgressDialogHelper.dismiss()
                LogUtils.showMainThreadToast("制作出错，请重试")
            }
        )
}
