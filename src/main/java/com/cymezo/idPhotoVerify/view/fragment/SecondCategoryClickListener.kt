/*
 * Acts as a click handler that logs three tracking events and then opens HomeFragment's category
 * dialog.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker

private class SecondCategoryClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        showSecondCategory(view)
    }

    fun showSecondCategory(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")
        // Passes 1, where both first-category listeners pass 0.
        fragment.showCategoryDialog(1)
    }
}
