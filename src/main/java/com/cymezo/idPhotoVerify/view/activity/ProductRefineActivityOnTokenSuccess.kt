package com.cymezo.idPhotoVerify.view.activity

// Logs in with the one-click phone token; on failure falls back to the normal login.
internal fun onTokenSuccessAuth(activity: ProductRefineActivity, token: String) {
    try {
        activity.phoneNumberLogin(token)
        activity.recycle(activity.authHelper)
    } catch (e: Exception) {
        activity.changeToNormalLogin()
    }
}
