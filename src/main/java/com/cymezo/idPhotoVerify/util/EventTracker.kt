/*
 * Sends analytics events through MobclickAgent, using the application instance as context, either
 * bare or with one key-value attribute. It also sizes a ListView to the summed height of all its
 * items.
 */
package com.cymezo.idPhotoVerify.util

import android.widget.ListView
import com.cymezo.idPhotoVerify.IDApplication
import com.umeng.analytics.MobclickAgent

object EventTracker {

    private fun trackEventWithValue(eventName: String, key: String, value: String) {
        val umValue = HashMap<String, String>()
        umValue[key] = value
        MobclickAgent.onEvent(IDApplication.instance, eventName, umValue)
    }

    fun trackEvent(name: String) {
        MobclickAgent.onEvent(IDApplication.instance, name)
    }

    fun setListViewHeightToContent(listView: ListView) {
        // Without an adapter the height is left unchanged.
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            // measure(0, 0) measures each item unconstrained. For example, three 50 px items with
            // 2 px dividers give 3×50 + 2×2 = 154.
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        listView.layoutParams = params
    }
}
