/*
 * Click handler that records an analytics event and then starts OrderListActivity from the
 * fragment's context; the clicked view is unused.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.idPhotoVerify.view.activity.OrderListActivity

internal class OrderListClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        openOrderList(p1)
    }

    public fun openOrderList(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        // requireContext throws if the fragment is not attached.
        fragment.startActivity(Intent(fragment.requireContext(), OrderListActivity::class.java))
    }
}
