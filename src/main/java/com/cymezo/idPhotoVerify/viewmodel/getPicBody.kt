/*
 * Same request as getPic but with a caller-given key; the reply goes to picBodyLiveData instead,
 * so the two results stay apart.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.BodyPicRequestBean

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun MainViewModel.getPicBody(specId: String, key: String) {
    val body = BodyPicRequestBean().let {
        it.spec_id = specId
        it.key = key
        Gson().toJson(it).toRequestBody("application/json; charset=utf-8".toMediaType())
    }
    picBodyLiveData.value = repository.gerPic(body)
}
