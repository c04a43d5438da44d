/*
 * Reports page and event names to Umeng analytics through MobclickAgent, using the application
 * instance read once when the object is first accessed.
 */
package com.cymezo.baselibrary.media

import android.annotation.SuppressLint
import android.content.Context
import com.cymezo.idPhotoVerify.IDApplication
import com.umeng.analytics.MobclickAgent
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object AnalyticsTracker {
    private val appContext: Context? = IDApplication.instance

    fun trackPageEvent(pageName: String) {
        try {
            JSONObject().apply {
                put("type", pageName)
            }
            // Only the page name reaches onEvent here, as the event id.
            MobclickAgent.onEvent(appContext, pageName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackEvent(pageName: String, eventName: String) {
        try {
            JSONObject().apply {
                put("type", pageName)
                put("name", eventName)
            }
            // The event name is passed as the label of the event whose id is the page name.
            MobclickAgent.onEvent(appContext, pageName, eventName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
