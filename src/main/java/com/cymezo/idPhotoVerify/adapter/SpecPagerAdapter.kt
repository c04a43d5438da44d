/*
 * Backs a ViewPager2 with fragments taken by position from one list, while the page count comes
 * from the tab titles, so fragments must hold at least as many entries as tabs. The setters only
 * replace the lists, and the pager learns of a change only through a notify call.
 */
package com.cymezo.idPhotoVerify.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class SpecPagerAdapter(
    private var tabs: ArrayList<String>,
    fm: Fragment,
    private val view: ViewPager2,
    private var fragments: ArrayList<Fragment>
) :
    FragmentStateAdapter(fm) {

    override fun createFragment(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    fun getTabs(): ArrayList<String> {
        return tabs
    }

    fun setTabs(tabs: ArrayList<String>) {
        this.tabs = tabs
    }

    fun getViewPager(): ViewPager2 {
        return view
    }

    fun getFragments(): ArrayList<Fragment> {
        return fragments
    }

    fun setFragments(fragments: ArrayList<Fragment>) {
        this.fragments = fragments
    }
}
