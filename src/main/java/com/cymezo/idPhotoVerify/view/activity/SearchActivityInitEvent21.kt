/*
 * Click handler on the search screen: it ignores the clicked view, records an analytics event,
 * then has the activity show its custom dialog.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

class SearchActivityInitEvent21(private val activity: SearchActivity) : (View?) -> Unit {
    override fun invoke(v: View?) {
        showCustomDialogOnClick(v)
    }

    private fun showCustomDialogOnClick(v: View?) {
        AnalyticsTracker.trackEvent("", "")
        activity.showCustomDialog()
    }
}
