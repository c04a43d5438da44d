package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 一键登录
 */
internal suspend fun loginOneClick(
    mobile: String,
    token: String,
    `$this`: LoginViewModel
) {
    // Both fields go as JSON strings, e.g. {"mobile":"…","token":"…"}, with no emptiness check.
    val jsonObject = JsonObject()
    jsonObject.addProperty("mobile", mobile)
    jsonObject.addProperty("token", token)
    val body: RequestBody =
        jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    // Must run on the main thread; a thrown repository error leaves loginResult unchanged.
    `$this`.loginResult.value = `$this`.repository.loginOneClick(body)
}
