/*
 * Acts as a click handler that logs two AnalyticsTracker events and one EventTracker event, then
 * asks HomeFragment to show its custom dialog.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker

private class CustomDialogAltClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        showCustom(view)
    }

    /**
     * Follows the same steps as CustomDialogClickListener.
     */
    fun showCustom(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")
        fragment.showCustomDialog()
    }
}
