/*
 * Builds one order request per image key and sends the requests to the repository one after
 * another. All responses are then published together on orderPrintLiveData. Every request carries
 * the same spec id, original key, custom text and custom parameters, and only img_key differs.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.SmudgResponseBean
import com.cymezo.baselibrary.model.SmudgeRequestBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

suspend fun makeOrderPrint(list: List<String>, viewModel: PreviewViewModel, specId: Int, originalKey: String, customText: String, customParams: CustomParams?) {
    val mutableList = mutableListOf<SmudgResponseBean>()
    // Responses keep the order of list. An empty list publishes an empty list, and a failing
    // makeOrder call ends the function before anything is published.
    for (imgKey in list) {
        val smudgeRequestBean = SmudgeRequestBean()
        smudgeRequestBean.spec_id = specId
        smudgeRequestBean.img_key = imgKey
        smudgeRequestBean.original_key = originalKey
        smudgeRequestBean.custom_text = customText
        smudgeRequestBean.custom_params = customParams
        // When specId is -4 and no customParams were passed, the parameters from
        // viewModel.specInfo() are sent instead.
        if (specId == -4 && customParams == null) smudgeRequestBean.custom_params = viewModel.specInfo().customParams


        val gson = Gson()
        val json = gson.toJson(smudgeRequestBean)
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), json)
        mutableList.add(viewModel.repository.makeOrder(requestBody))
    }
    // This is setValue rather than postValue, so the function must resume on the main thread.
    viewModel.orderPrintLiveData.value = mutableList
}
