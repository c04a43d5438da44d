/*
 * Reports each background selection to analytics, using the held background's name followed by the
 * selected position as the label; the URL argument is not used.
 */
package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.Background
import com.cymezo.idPhotoVerify.adapter.OnCutBg

class BgItemListener(private val background: Background) : OnCutBg {
    override fun OnCutBgSelected(position: Int, url: String) {
        AnalyticsTracker.trackEvent("",background.name+""+position)
    }


}
