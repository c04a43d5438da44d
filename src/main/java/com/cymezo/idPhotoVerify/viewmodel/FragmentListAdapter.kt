/*
 * Serves a fixed fragment list to a ViewPager2: the page count is the list size, and position n
 * returns the stored fragment n.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cymezo.idPhotoVerify.view.activity.MainActivity

class FragmentListAdapter(private val fragments: ArrayList<Fragment>, activity: MainActivity) :
    FragmentStateAdapter(activity) {
    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
