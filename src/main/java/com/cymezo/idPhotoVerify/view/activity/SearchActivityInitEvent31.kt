/*
 * Click handler on the search screen that records an analytics event, then calls
 * ContextHelper.openUrl with the activity as context and false as the last argument.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.ContextHelper

class SearchActivityInitEvent31(private val activity: SearchActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        onShareClick(view)
    }

    private fun onShareClick(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        ContextHelper.openUrl("", activity, false)
    }
}
