/*
 * Small Android helpers. Fragment transactions are committed right after one add or replace. Color
 * and drawable lookups go through ContextCompat, and the View extensions use the view's own
 * context. JSON request bodies are built for OkHttp: pairsToJsonBody folds its pairs into a map
 * and hands it to toJsonBody, which serializes with the shared Gson instance unless the receiver
 * is already a JSONObject.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object AndroidUtils {

    /**
     * Adds the fragment without a container view, so it is reachable only through its tag.
     */
    fun addFragment(fm: FragmentManager, fragment: Fragment, tag: String) {
        val transaction = fm.beginTransaction()
        transaction.add(fragment, tag)
        transaction.commit()
    }

    fun replaceFragment(fm: FragmentManager, fragment: Fragment, viewId: Int) {
        val transaction = fm.beginTransaction()
        transaction.replace(viewId, fragment)
        transaction.commit()
    }

    fun getColor(context: Context, @ColorRes colorResId: Int) = ContextCompat.getColor(context, colorResId)
    fun View.getViewColor(@ColorRes colorResId: Int) = getColor(context, colorResId)
    fun getDrawable(context: Context, @DrawableRes drawableResId: Int): Drawable? = ContextCompat.getDrawable(context, drawableResId)
    fun View.getViewDrawable(@DrawableRes drawableResId: Int) = getDrawable(context, drawableResId)

    val gson: Gson = Gson()
    val jsonMediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * With duplicate keys toMap keeps the last value, so ("a", 1), ("a", 2) sends {"a":2}.
     */
    fun pairsToJsonBody(vararg pair: Pair<String, Any>): RequestBody {
        return pair.toMap().toJsonBody()
    }

    fun Any.toJsonBody(): RequestBody {
        val jsonBody =
            if (this is JSONObject) {
                this.toString()
            } else {
                gson.toJson(this)
            }
        return jsonBody.toRequestBody(jsonMediaType)
    }
}
