package com.cymezo.idPhotoVerify.view.fragment

// Logs in with the one-tap auth token; any failure falls back to the normal login flow.
internal fun MineFragment.handleAliToken(token: String) {
    try {

        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {

        changeToNormalLogin()
    }
}
