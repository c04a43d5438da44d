/*
 * Sends the key and task id as a JSON body to the repository's makeSNWedding and stores the raw
 * response in photoSNLiveData whatever its code. makePrintWedding builds the same request but acts
 * on the result itself.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * 喜庆证件照生成 SN 号
 */
suspend fun makeSNWedding(key: String, taskId: String, viewModel: PreviewViewModel) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("key", key)
    jsonObject.addProperty("task_id", taskId)
    val jsonString = jsonObject.toString()
    val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonString)
    val response = viewModel.repository.makeSNWedding(requestBody)
    // setValue must be called on the main thread.
    viewModel.photoSNLiveData.value = response
}
