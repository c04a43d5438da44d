/*
 * Acts as a click handler that logs one AnalyticsTracker event, then calls showCategoryDialog with
 * 0, sending no EventTracker event.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker

private class FirstCategoryClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        showFirstCategory(view)
    }

    fun showFirstCategory(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        fragment.showCategoryDialog(0)
    }
}
