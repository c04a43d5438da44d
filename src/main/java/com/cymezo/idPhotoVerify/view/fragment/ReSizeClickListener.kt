/*
 * Acts as a click handler that opens ReSizeActivity from the given HomeFragment, with no tracking
 * and no use of the view.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View
import com.cymezo.idPhotoVerify.view.activity.ReSizeActivity

private class ReSizeClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        gotoReSize(view)
    }

    fun gotoReSize(view: View?) {
        // requireContext throws if the fragment is detached at click time.
        var intent = Intent(fragment.requireContext(), ReSizeActivity::class.java)
        fragment.startActivity(intent)
    }


}
