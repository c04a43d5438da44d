package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * Posts the code with old_login set to true as UTF-8 JSON; each call replaces the value in
 * loginResult.
 */
fun LoginViewModel.loginWX(code: String) = launchRequest {
    val jsonObject = JsonObject()
    jsonObject.addProperty("code", code)
    jsonObject.addProperty("old_login",true)
    val body = RequestBody.create(
        "application/json; charset=utf-8".toMediaType(), jsonObject.toString())
    loginResult.value = repository.loginWX(body)
}
