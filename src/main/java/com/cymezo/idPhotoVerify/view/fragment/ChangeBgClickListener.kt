/*
 * Acts as a click handler that records three tracking events and then opens ChangeBgActivity from
 * the given HomeFragment.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.view.activity.ChangeBgActivity

private class ChangeBgClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        gotoChangeBg(view)
    }

    fun gotoChangeBg(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        AnalyticsTracker.trackEvent("", "")
        EventTracker.trackEvent("")
        // requireContext throws if the fragment is not attached, so this click must arrive while
        // the fragment is attached to its host.
        var intent = Intent(fragment.requireContext(), ChangeBgActivity::class.java)
        fragment.startActivity(intent)
    }
}
