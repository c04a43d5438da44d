package com.cymezo.idPhotoVerify.util

import com.cymezo.idPhotoVerify.AppBuildConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Reports a numbered step of a job (e.g. "018") to the event endpoint, in the background; a
 * report that fails is dropped.
 */
object EventReporter {

    /**
     * One client serves every report and is built on first use.
     */
    private val client by lazy { OkHttpClient() }

    fun report(event: String) {
        val request = Request.Builder()
            .url(AppBuildConfig.EVENT_URL)
            .post(FormBody.Builder().add("event", event).build())
            .build()
        client.newCall(request).enqueue(object : Callback {
            // A failed report is dropped and never retried.
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                // The body is never read, so the response is closed here to release its
                // connection.
                response.close()
            }
        })
    }
}
