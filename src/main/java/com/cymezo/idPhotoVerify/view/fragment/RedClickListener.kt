/*
 * Acts as a click handler that logs two events and calls the fragment's showRed.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker

internal class RedClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        checkAndShowRed(view)
    }

    fun checkAndShowRed(view: View?) {
        // With a null encryption_str the click is ignored: nothing is logged and showRed is not
        // called.
        if (fragment.encryption_str != null) {
            AnalyticsTracker.trackEvent("", "")
            EventTracker.trackEvent("022")
            fragment.showRed()
        }
    }
}
