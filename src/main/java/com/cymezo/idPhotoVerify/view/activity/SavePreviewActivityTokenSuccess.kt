package com.cymezo.idPhotoVerify.view.activity

private fun SavePreviewActivity.onTokenSuccess(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
