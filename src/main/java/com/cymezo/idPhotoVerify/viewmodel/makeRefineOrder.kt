/*
 * Sends one order request for a single image and posts the repository's response to
 * refineOrderLiveData. Because postValue is used, callers may be on any thread. Unlike
 * makeOrderPrint, customParams is required and is sent as given, with no fallback.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SmudgeRequestBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

suspend fun makeRefineOrder(specId: Int, imgKey: String, originalKey: String, customText: String, customParams: CustomParams, viewModel: PreviewViewModel) {
    val smudgeRequestBean = SmudgeRequestBean()
    smudgeRequestBean.spec_id = specId
    smudgeRequestBean.img_key = imgKey
    smudgeRequestBean.original_key = originalKey
    smudgeRequestBean.custom_text = customText
    smudgeRequestBean.custom_params = customParams


    val gson = Gson()
    val json = gson.toJson(smudgeRequestBean)
    val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), json)
    viewModel.refineOrderLiveData.postValue(viewModel.repository.makeOrder(requestBody))

}
