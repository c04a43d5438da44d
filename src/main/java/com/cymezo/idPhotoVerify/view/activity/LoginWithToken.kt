/*
 * Logs in by phone number with a token and then recycles authHelper; any exception switches to
 * normal login.
 */
package com.cymezo.idPhotoVerify.view.activity

fun loginWithToken(activity: SavePreviewPrintActivity, token: String) {
    try {
        activity.phoneNumberLogin(token)
        activity.recycle(activity.authHelper)
    } catch (e: Exception) {
        activity.changeToNormalLogin()
    }
}
