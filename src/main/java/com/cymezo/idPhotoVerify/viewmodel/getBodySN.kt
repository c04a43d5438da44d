/*
 * Sends the spec id, key and back number as a JSON BodySNRequestBean through the repository and
 * stores the reply in bodySNLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.BodySNRequestBean

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun MainViewModel.getBodySN(specId: String, key: String, number: Int) {
    val body = BodySNRequestBean().let {
        it.spec_id = specId
        it.key = key
        it.back_number = number
        // Gson writes the bean's fields as the request's JSON text.
        Gson().toJson(it).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
    bodySNLiveData.value = repository.getSN(body)
}
