/*
 * Acts as a click handler that logs three tracking events and then opens HomeFragment's category
 * dialog.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker

private class FirstCategoryAltClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        showFirstCategory(view)
    }

    fun showFirstCategory(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")
        AnalyticsTracker.trackEvent("", "")
        // Passes 0, as FirstCategoryClickListener does, while SecondCategoryClickListener passes
        // 1.
        fragment.showCategoryDialog(0)
    }
}
