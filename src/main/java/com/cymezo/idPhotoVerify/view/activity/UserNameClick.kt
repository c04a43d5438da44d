package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.TextView
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.idPhotoVerify.R

class UserNameClick(private val activity: PersonCenterActivity) {
    fun onClick(view: View?) {
        if (activity.findViewById<TextView>(R.id.tv_user_name).text.toString() == "") {
            ProgressDialogHelper.showProgressWithTip(activity, "")
            activity.mModel.fetchUserInfo()
        }
    }
}
