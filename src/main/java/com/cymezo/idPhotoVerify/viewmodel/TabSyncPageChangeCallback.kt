/*
 * Keeps a TabLayout's indicator aligned with the selected ViewPager2 page and notifies that page's
 * ModelFragment.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.cymezo.idPhotoVerify.view.fragment.ModelFragment

class TabSyncPageChangeCallback(
    private val layout: TabLayout,
    private val fragments: ArrayList<Fragment>
) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Offset 0f puts the indicator exactly on the tab at position.
        layout.setScrollPosition(position, 0f, true)
        (fragments[position] as ModelFragment).dataChanged()
    }
}
