/*
 * Sends one order request for a single image and posts the repository's response to
 * textOrderLiveData. The request is built exactly as in makeRefineOrder, and only the receiving
 * LiveData differs. postValue lets this run from any thread.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SmudgeRequestBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

suspend fun makeTextOrder(specId: Int, imgKey: String, originalKey: String, customText: String, customParams: CustomParams, viewModel: PreviewViewModel) {
    val smudgeRequestBean = SmudgeRequestBean()
    smudgeRequestBean.spec_id = specId
    smudgeRequestBean.img_key = imgKey
    smudgeRequestBean.original_key = originalKey
    smudgeRequestBean.custom_text = customText
    smudgeRequestBean.custom_params = customParams


    val gson = Gson()
    val json = gson.toJson(smudgeRequestBean)
    val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), json)
    viewModel.textOrderLiveData.postValue(viewModel.repository.makeOrder(requestBody))

}
