/*
 * Acts as a click handler that opens CropActivity from the given HomeFragment, with no tracking
 * and no use of the view.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.content.Intent
import android.view.View
import com.cymezo.idPhotoVerify.view.activity.CropActivity

private class CropClickListener(private val fragment: HomeFragment) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        gotoCrop(view)
    }

    fun gotoCrop(view: View?) {
        // requireContext throws if the fragment is detached at click time.
        var intent = Intent(fragment.requireContext(), CropActivity::class.java)
        fragment.startActivity(intent)
    }
}
