/*
 * Click handler that reloads user info when the name label is empty, showing a progress tip while
 * the fragment's model makes the request.
 */
package com.cymezo.idPhotoVerify.view.fragment

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R

internal class CheckUserNameClickListener(
    private val fragment: MineFragment
) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        checkUserNameAndPrompt(p1)
    }

    public fun checkUserNameAndPrompt(view: View?) {
        val userName = (fragment.view?.findViewById<View>(R.id.tv_user_name) as TextView).text.toString()
        // Only an exactly empty label triggers the request; any other text, even whitespace, does
        // nothing.
        if (userName == "") {
            ProgressDialogHelper.showProgressWithTip(fragment.requireContext() as AppCompatActivity, "")
            fragment.mModel.requestUserInfo()
        }
    }
}
