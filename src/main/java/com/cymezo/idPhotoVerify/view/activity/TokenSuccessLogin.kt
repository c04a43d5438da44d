/*
 * Tries phone-number login with the token and then recycles authHelper; any exception falls back
 * to normal login.
 */
package com.cymezo.idPhotoVerify.view.activity

internal fun ProductRefineActivity.loginWithToken(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
