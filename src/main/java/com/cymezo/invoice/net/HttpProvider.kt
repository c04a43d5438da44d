/*
 * Builds one shared Retrofit client for InvoiceApi. It is created lazily on first use. Each
 * request first goes through the header interceptor, which reads the module-level key, version and
 * channel values at send time, so they can be set any time before a call. The request then goes
 * through the body logger, which masks the two key headers.
 */
package com.cymezo.invoice.net

import com.cymezo.baselibrary.network.HttpProvider
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The same number of seconds is applied to the connect, read and write timeouts.
 */
private const val NormalRequestTimeoutTime = 15L

private const val BaseUrl = "https://api.service.example/api/V2/"

/**
 * The server's address: the same setting as the app's own client (system property
 * idphoto.api.base) when set, else BaseUrl.
 */
private fun baseUrl(): String {
    val url = System.getProperty(HttpProvider.BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BaseUrl
    // Retrofit rejects a base URL without a trailing slash, so ".../V2" becomes ".../V2/".
    return if (url.endsWith("/")) url else "$url/"
}

/**
 * These four values are read on every request, so a change applies to the next call; empty values
 * are sent as they are.
 */
internal var userKey: String = ""
internal var appVersion: String = ""
internal var appKey: String = ""
internal var channel: String = ""

/** 日志拦截器  */
private val okHttpLogIntercept = HttpLoggingInterceptor().apply {
    level = HttpLoggingInterceptor.Level.BODY
    redactHeader("App-Key")
    redactHeader("User-Key")
}

private fun buildHeadersInterceptor() = Interceptor {
    val requestBuilder = it.request().newBuilder()
        .addHeader("App-Key", appKey)
        .addHeader("Client-Type", channel)
        .addHeader("User-Key", userKey)
        .addHeader("Software-Version", appVersion)
        .addHeader("Content-Type", "application/json")
        .addHeader("Accept", "application/json")
        .addHeader("Connection", "close")
    // addHeader appends, so a header already on the request gets a second value.
    it.proceed(requestBuilder.build())
}

/**
 * OKHttp 相关参数设置
 */
private val okHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    OkHttpClient.Builder().apply {
        // Adding the header interceptor before the logger lets the log show the added headers.
        addInterceptor(buildHeadersInterceptor())
        connectTimeout(NormalRequestTimeoutTime, TimeUnit.SECONDS)
        readTimeout(NormalRequestTimeoutTime, TimeUnit.SECONDS)
        writeTimeout(NormalRequestTimeoutTime, TimeUnit.SECONDS)
        retryOnConnectionFailure(true)
        addInterceptor(okHttpLogIntercept)
    }.build()
}

/**
 * Retrofit 相关设置
 */
private val retrofit: Retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // baseUrl() is read only once, when first used, so later property changes are ignored.
    Retrofit.Builder().baseUrl(baseUrl())
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

/**
 * Each call makes a new proxy, but they all share one OkHttp client.
 */
internal fun getInvoiceApi(): InvoiceApi = retrofit.create(InvoiceApi::class.java)
