/*
 * Builds a URL from a base URL, path segments and query parameters. The constructor's api becomes
 * the first segment, and addAPI and addQuery append in call order and return the builder for
 * chaining. build returns null when the base fails Patterns.WEB_URL. Otherwise it appends every
 * segment unescaped, then writes the added queries, followed by any base-URL query keys that no
 * added query overrode.
 */
package com.cymezo.idPhotoVerify.util

import android.net.Uri
import android.util.Patterns

class UrlBuilder(private val baseURL: String, api: String) {
    private val api = ArrayList<String>()
    private val urlQueries = ArrayList<UrlQuery>()

    init {
        this.api.add(api)
    }

    // With isDash set, a value containing "/" is split into path segments (trailing empty parts dropped)
    private fun addAPI(api: Any?, isDash: Boolean): UrlBuilder {
        if (api != null) {
            val segmentsStr = api.toString()
            // For example, "a/b//" splits into [a, b, "", ""], and the last non-empty index is 1,
            // so only a and b are added. Empty pieces between slashes are kept.
            if (segmentsStr.contains("/") && isDash) {
                val segs = segmentsStr.split("/")
                val index = segs.indexOfLast { it.isNotEmpty() }
                if (index < 0) {
                    emptyList<String>()
                } else {
                    segs.take(index + 1)
                }.forEach { segmentStr ->
                    this.api.add(segmentStr)
                }
            } else {
                this.api.add(segmentsStr)
            }
        }
        return this
    }

    fun addAPI(api: Any): UrlBuilder {
        return addAPI(api, false)
    }

    private fun validate() {
        if (api.isEmpty()) {
            throw BuilderException("api must be set!")
        }
    }

    fun addQuery(key: String, value: Any): UrlBuilder {
        urlQueries.add(UrlQuery(key, value))
        return this
    }

    fun build(): String? {
        validate()
        // An unusable base URL yields null rather than a BuilderException.
        if (!Patterns.WEB_URL.matcher(baseURL).matches()) {
            return null
        }
        val parsedUri = Uri.parse(baseURL)
        val uriBuilder = parsedUri.buildUpon()

        // The base's query keys are captured before clearQuery so the ones not overridden can be
        // re-added afterwards.
        val parsedQueryKeys = HashSet<String>(parsedUri.queryParameterNames)
        api.forEach {
            // appendEncodedPath does not escape, so segments must already be percent-encoded.
            uriBuilder.appendEncodedPath(it)
        }
        uriBuilder.clearQuery()
        urlQueries.forEach { query ->
            val k = query.key
            val v = query.value
            // An added key drops every base value under that key. For example, base ?a=1&b=2 with
            // addQuery("a", 3) gives ?a=3&b=2.
            parsedQueryKeys.remove(k)
            // The value is stringified with toString, and appendQueryParameter encodes both key
            // and value.
            uriBuilder.appendQueryParameter(k, v.toString())
        }
        parsedQueryKeys.forEach { queryKey ->
            parsedUri.getQueryParameters(queryKey).forEach {
                uriBuilder.appendQueryParameter(queryKey, it)
            }
        }

        return uriBuilder.build().toString()
    }

    private inner class UrlQuery(var key: String, var value: Any)

    class BuilderException(message: String) :
        RuntimeException("Invalid request builder: $message")
}
