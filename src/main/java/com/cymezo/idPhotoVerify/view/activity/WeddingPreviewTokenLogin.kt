/*
 * Tries phone-number login with the token; any exception falls back to normal login.
 */
package com.cymezo.idPhotoVerify.view.activity

fun WeddingPreviewActivity.loginWithToken(token: String) {
    try {
        phoneNumberLogin(token)
        // Skipped when phoneNumberLogin throws.
        recycle(authHelper)

    } catch (e: Exception) {
        //一键登陆失败，就调用普通登陆方式
        changeToNormalLogin()
    }
}
