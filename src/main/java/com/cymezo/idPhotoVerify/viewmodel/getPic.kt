/*
 * Requests a picture for a spec id, taking the key from the view model's stored picKey rather than
 * from the caller, and stores the reply in picLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.BodyPicRequestBean

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun MainViewModel.getPic(specId: String) {
    val body = BodyPicRequestBean().let {
        it.spec_id = specId
        it.key = picKey
        Gson().toJson(it).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
    picLiveData.value = repository.gerPic(body)
}
