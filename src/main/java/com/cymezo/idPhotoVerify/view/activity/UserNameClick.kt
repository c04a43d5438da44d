/*
 * Requests user info only when the text of the tv_user_name TextView matches the compared string.
 * It then shows a progress dialog and calls mModel.requestUserInfo. Unlike the other handlers, it
 * logs no analytics event.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.fragment.MineFragment

class UserNameClick(private val activity: MineFragment) {
    fun onClick(view: View?) {
        if (activity.requireView().findViewById<TextView>(R.id.tv_user_name).text.toString() == "") {
            // The hosting activity must be an AppCompatActivity, or this cast throws.
            ProgressDialogHelper.showProgressWithTip(activity.requireActivity() as AppCompatActivity, "")
            activity.mModel.requestUserInfo()
        }
    }
}
