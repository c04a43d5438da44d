/*
 * Click handler that records an analytics event and then has the fragment cancel its dialog; the
 * clicked view is unused.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View

import com.cymezo.baselibrary.media.AnalyticsTracker

internal class CancelDialogClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        cancelDialogAndLog(p1)
    }

    public fun cancelDialogAndLog(view: View?) {
        AnalyticsTracker.trackEvent("", "")
        fragment.cancelDialog()
    }
}
