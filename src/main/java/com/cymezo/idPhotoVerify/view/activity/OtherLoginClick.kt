/*
 * A click handler that switches the login screen from the phone section to the message section by
 * hiding one layout and showing the other.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import android.widget.LinearLayout
import com.cymezo.idPhotoVerify.R

class OtherLoginClick(private val activity: LoginActivity) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        activity.findViewById<LinearLayout>(R.id.ll_login_phone).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.ll_login_message).visibility = View.VISIBLE
    }
}
