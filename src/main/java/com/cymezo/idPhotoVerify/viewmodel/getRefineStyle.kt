/*
 * Sends a JSON object holding only the key to the repository's refine-style call and stores the
 * reply in refineStyleLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

suspend fun MainViewModel.getRefineStyle(key: String) {
    val jsonObject = JsonObject().apply {
        addProperty("key", key)
    }
    val mediaType = "application/json; charset=utf-8".toMediaType()
    val body = RequestBody.create(mediaType, jsonObject.toString())
    refineStyleLiveData.value = repository.getRefineStyle(body)
}
