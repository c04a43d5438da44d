package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * Sends uid and access_token with old_login set to true; the result overwrites loginResult, so the
 * latest finished call wins.
 */
fun LoginViewModel.loginWeiBo(uid:String, access_token:String) = launchRequest {
    val jsonObject = JsonObject()
    jsonObject.addProperty("uid", uid)
    jsonObject.addProperty("access_token", access_token)
    jsonObject.addProperty("old_login",true)
    val body = RequestBody.create(
        "application/json; charset=utf-8".toMediaType(), jsonObject.toString())
    loginResult.value = repository.loginWeibo(body)
}
