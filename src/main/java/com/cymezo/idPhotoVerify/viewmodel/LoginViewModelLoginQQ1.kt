/*
 * Sends QQ openid and access token as a JSON body to the repository's QQ login, then publishes the
 * reply through loginResult with setValue, so it must resume on the main thread.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun loginQQ(openid: String, accessToken: String, `$this`: LoginViewModel) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("openid", openid)
    jsonObject.addProperty("access_token", accessToken)
    // old_login is always sent as true; no parameter controls it.
    jsonObject.addProperty("old_login", true)
    // Yields compact JSON such as {"openid":"a","access_token":"b","old_login":true}, sent as
    // UTF-8 JSON.
    val body: RequestBody =
        jsonObject.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    // Shares loginResult with one-click login, so observers cannot tell which method produced
    // the result.
    `$this`.loginResult.value = `$this`.repository.loginQQ(body)
}
