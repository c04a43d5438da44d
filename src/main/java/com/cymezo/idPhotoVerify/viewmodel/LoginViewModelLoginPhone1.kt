package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun loginPhone(
    phone: String,
    code: String,
    `$this`: LoginViewModel
) {
    //{"phone_num": phone, "code": code}
    val jsonObject = JsonObject()
    // The key is "phone_num", not "phone", and the code is sent as a string.
    jsonObject.addProperty("phone_num", phone)
    jsonObject.addProperty("code", code)
    val body: RequestBody =
        jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    // Must run on the main thread; if the repository call throws, retryLoginResult is not
    // updated.
    `$this`.retryLoginResult.value = `$this`.repository.loginPhone(body)
}
