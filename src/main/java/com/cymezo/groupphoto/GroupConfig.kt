package com.cymezo.groupphoto

import android.content.Context
import com.cymezo.idPhotoVerify.IDApplication

/**
 * Settings of the group-photo screens: the iOS-mode notice (shown once, remembered in the
 * SharedPreferences "GROUP" under the key "GROUP") and the notice text the server sends.
 */
object GroupConfig {
    /**
     * This is read once, when GroupConfig is first used. A later write to the preference does not
     * change this field by itself.
     */
    var isIosMode: Boolean = IDApplication.instance.getSharedPreferences("GROUP", Context.MODE_PRIVATE)
        .getBoolean("GROUP", false)
    var iosTitle = ""
    var iosMessage = ""
}
