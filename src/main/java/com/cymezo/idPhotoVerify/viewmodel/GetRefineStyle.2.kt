/*
 * Posts the photo key as a one-field JSON body to productRepository.getRefineStyle and stores the
 * result in model.groupNames, so that the result reaches anything observing that LiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun getRefineStyle(
    key: String,
    model: ProductViewModel
) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("key", key)
    val requestBody =
        jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    val groupNames = model.groupNames
    groupNames.value = model.productRepository.getRefineStyle(requestBody)
}
