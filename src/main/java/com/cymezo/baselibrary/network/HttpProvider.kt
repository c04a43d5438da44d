package com.cymezo.baselibrary.network

import com.cymezo.idPhotoVerify.AppBuildConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit clients of the app's server. The base address is the system property
 * idphoto.api.base when set, else AppBuildConfig.API_BASE_URL. Every request carries the headers
 * held here: the user key (User-Key) once set, or the set the server handed out after a login.
 */
class HttpProvider private constructor() {

    companion object {
        const val BASE_URL_PROPERTY = "idphoto.api.base"
        const val USER_KEY_HEADER = "User-Key"
        private const val TIMEOUT_SECONDS = 30L

        val instance: HttpProvider by lazy { HttpProvider() }
    }

    /**
     * Written from any thread while OkHttp threads read it; keys are case-sensitive here, but HTTP
     * header names are not.
     */
    private val headers = ConcurrentHashMap<String, String>()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val builder = chain.request().newBuilder()
                // header() replaces any same-named header the call set itself; the map is read per
                // request, so changes apply from the next call.
                headers.forEach { (k, v) -> builder.header(k, v) }
                chain.proceed(builder.build())
            })
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    /** Client of the API: paths resolve against the base address. */
    private val retrofitPrimary: Retrofit by lazy { build(baseUrl()) }

    /** Client of absolute URLs (signed uploads, downloads); its base address is only a fallback. */
    private val retrofitSecondary: Retrofit by lazy { build(baseUrl()) }

    private fun baseUrl(): String {
        // Read when each lazy client is first built; a blank property falls back to the build
        // config.
        val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: AppBuildConfig.API_BASE_URL
        // Retrofit rejects a base address without a trailing slash, so ".../api" becomes
        // ".../api/".
        return if (url.endsWith("/")) url else "$url/"
    }

    private fun build(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> getRetrofitPrimary(service: Class<T>): T = retrofitPrimary.create(service)

    /**
     * Shares the same client, so the stored headers go to absolute URLs too.
     */
    fun <T> getRetrofitSecondary(service: Class<T>): T = retrofitSecondary.create(service)

    /** Sends the key in the User-Key header from the next request on; an empty key removes it. */
    fun setUserKey(userKey: String?) {
        // A ConcurrentHashMap holds no nulls, so a null key must remove the entry rather than
        // store it.
        if (userKey.isNullOrEmpty()) headers.remove(USER_KEY_HEADER) else headers[USER_KEY_HEADER] = userKey
    }

    fun clearHeader() {
        headers.clear()
    }

    fun addHeaderParams(key: String, value: String) {
        headers[key] = value
    }
}
