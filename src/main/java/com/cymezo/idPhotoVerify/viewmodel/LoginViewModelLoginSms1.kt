package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun loginSms(phone: String, `$this`: LoginViewModel) {
    val jsonObject = JsonObject()
    // Only the phone number is sent, under "phone_num", as a string with no format check.
    jsonObject.addProperty("phone_num", phone)
    val body: RequestBody =
        jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    // Must run on the main thread; if the repository call throws, sendCodeResult keeps its previous
    // value.
    `$this`.sendCodeResult.value = `$this`.repository.loginSms(body)
}
