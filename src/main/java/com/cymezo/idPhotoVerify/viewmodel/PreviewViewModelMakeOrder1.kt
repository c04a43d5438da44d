/*
 * Builds an order request from the spec id, image keys, custom text, extra photo keys, custom
 * params, deep beauty keys and back number. It sends the request as JSON through
 * viewModel.repository.makeOrder and posts the response to makeOrderResult.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.ExtraKeyBean
import com.cymezo.baselibrary.model.SmudgeRequestBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

internal suspend fun makeOrder1(
    specId: Int,
    imgKey: String,
    originalKey: String,
    cusText: String,
    listExtraPhotoKey: List<ExtraKeyBean>,
    customParams: CustomParams?,
    listDeepBeautyAll: List<String>,
    backNumber: Int,
    viewModel: PreviewViewModel,
) {
    val smudgeRequestBean = SmudgeRequestBean()
    smudgeRequestBean.spec_id = specId
    smudgeRequestBean.img_key = imgKey
    smudgeRequestBean.original_key = originalKey
    smudgeRequestBean.custom_text = cusText
    smudgeRequestBean.extra_photo_key = listExtraPhotoKey
    smudgeRequestBean.custom_params = customParams
    smudgeRequestBean.deep_beauty_all_key = listDeepBeautyAll
    smudgeRequestBean.back_number = backNumber
    // As in the print request, spec id -4 with no params from the caller falls back to
    // viewModel.specInfo().customParams.
    if (specId == -4) {
        //如果是自定义尺寸
        if (customParams == null) {
            smudgeRequestBean.custom_params = viewModel.specInfo().customParams
        }
    }
    val json = Gson().toJson(smudgeRequestBean)
    val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
    // postValue passes the response to the main thread, so this works from any dispatcher. If a
    // second post comes quickly, it can replace the first before observers see it.
    viewModel.makeOrderResult.postValue(viewModel.repository.makeOrder(body))
}
