/*
 * Logs in by phone number with the token, then recycles authHelper, and switches to normal login
 * on any exception.
 */
package com.cymezo.idPhotoVerify.view.activity

/**
 * 获取token成功
 */
fun BodyActivity.onTokenSuccess(token: String){
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
