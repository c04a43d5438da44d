/*
 * Click handler that records an analytics event before delegating to the fragment's goShare; the
 * clicked view is ignored.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker

internal class ShareClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        goShare(p1)
    }

    public fun goShare(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        fragment.goShare()
    }
}
