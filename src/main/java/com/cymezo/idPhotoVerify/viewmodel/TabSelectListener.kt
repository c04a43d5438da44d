/*
 * Keeps a ViewPager2 in step with a TabLayout, moving the pager to the chosen tab's index and
 * refreshing the ModelFragment there.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.cymezo.idPhotoVerify.view.fragment.ModelFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.ArrayList

/**
 * Each tab position indexes fragments directly, so the list needs one ModelFragment per tab, in
 * tab order; otherwise the lookup or cast throws.
 */
class TabSelectListener(val pager: ViewPager2, private val fragments: ArrayList<Fragment>) :
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        pager.currentItem = tab!!.position
        (fragments[tab.position] as ModelFragment).dataChanged()
    }

    @SensorsDataInstrumented
    override fun onTabSelected(tab: TabLayout.Tab?) {
        pager.currentItem = tab!!.position
        (fragments[tab.position] as ModelFragment).dataChanged()
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    /**
     * Leaving a tab needs no work.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

}
