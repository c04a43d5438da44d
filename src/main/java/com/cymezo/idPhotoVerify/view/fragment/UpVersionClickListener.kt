/*
 * Records an analytics event, then delegates to the fragment's upVersion; the clicked view is
 * unused.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker

internal class UpVersionClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        upVersion(p1)
    }

    public fun upVersion(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        fragment.upVersion()
    }
}
