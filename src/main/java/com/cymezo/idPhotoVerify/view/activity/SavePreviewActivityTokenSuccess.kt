/*
 * Logs in with the phone-auth token and releases authHelper; any exception falls back to normal
 * login.
 */
package com.cymezo.idPhotoVerify.view.activity

private fun SavePreviewPrintActivity.onTokenSuccess(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
