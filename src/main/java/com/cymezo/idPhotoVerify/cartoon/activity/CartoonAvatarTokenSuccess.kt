/*
 * Logs in by phone number with the token, then recycles authHelper; any exception falls back to
 * normal login.
 */
package com.cymezo.idPhotoVerify.cartoon.activity

private suspend fun CartoonAvatarActivity.onTokenSuccessCoroutine(token : String) {

    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
