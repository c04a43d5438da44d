/*
 * Logs in by phone number with the token and recycles authHelper; any exception switches to normal
 * login.
 */
package com.cymezo.idPhotoVerify.view.activity

internal fun CutoutCropActivity.onTokenSuccess(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
