package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun loginBind(credential: String, `$this`: LoginViewModel) {
    //{ 'credential': credential}
    val jsonObject = JsonObject()
    // The body is exactly {"credential": credential}; the credential is sent as given, unchecked.
    jsonObject.addProperty("credential", credential)
    val body: RequestBody =
        jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    // LiveData.setValue must run on the main thread; if the repository call throws, codeResult
    // keeps its old value.
    `$this`.codeResult.value = `$this`.repository.loginBind(body)
}
