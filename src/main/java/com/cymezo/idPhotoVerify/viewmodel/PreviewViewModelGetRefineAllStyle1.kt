/*
 * Sends a refine request with the spec id, image key, doubled beauty levels, clothes ids, custom
 * params and back number to viewModel.repository.getRefineAllStyle, and stores the response in
 * refineAllStyleResult.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.JingXiuRequestBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

internal suspend fun getRefineAllStyle1(
    specId: Int,
    key: String,
    bean: BeautyLevelBean,
    clothesIds: List<String>,
    customParams: CustomParams?,
    backNumber: Int,
    viewModel: PreviewViewModel,
) {
    val jingXiuRequestBean = JingXiuRequestBean()
    jingXiuRequestBean.spec_id = specId
    jingXiuRequestBean.key = key
    // Doubles the levels on a copy, so the caller's bean keeps its values.
    val bean = Gson().fromJson(Gson().toJson(bean), BeautyLevelBean::class.java)
    // All seven levels are doubled on the copy, so a facelift of 2 is sent as 4.
    bean.coseye *= 2
    bean.facelift *= 2
    bean.leyelarge *= 2
    bean.mouthlarge *= 2
    bean.reyelarge *= 2
    bean.skinsoft *= 2
    bean.skinwhite *= 2
    jingXiuRequestBean.fair_level = bean
    jingXiuRequestBean.list_clothes_id = clothesIds
    jingXiuRequestBean.custom_params = customParams
    jingXiuRequestBean.back_number = backNumber
    val json = Gson().toJson(jingXiuRequestBean)
    val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
    // Setting value must happen on the main thread, so the calling coroutine has to resume there
    // after the repository call.
    viewModel.refineAllStyleResult.value = viewModel.repository.getRefineAllStyle(body)
}
