package com.cymezo.idPhotoVerify.cutout

import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.model.Background
import com.cymezo.idPhotoVerify.adapter.AdapterCutBg

class BgItemListener(private val background: Background) : AdapterCutBg.OnCutBgListerner{
    override fun onCutBg(position: Int) {
        AnalyticsTracker.trackEvent("",background.name+""+position)
    }


}
