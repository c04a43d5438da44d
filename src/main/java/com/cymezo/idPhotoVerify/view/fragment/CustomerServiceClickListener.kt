/*
 * Click handler that records an analytics event and then opens CustomerServiceActivity from the
 * fragment's context; the clicked view is unused.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.activity.CustomerServiceActivity

internal class CustomerServiceClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        openCustomerService(p1)
    }

    public fun openCustomerService(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        // requireContext throws if the fragment is detached, so the click must arrive while it is
        // attached.
        fragment.startActivity(Intent(fragment.requireContext(), CustomerServiceActivity::class.java))
    }
}
