package com.cymezo.idPhotoVerify.view.activity

internal fun SavePreviewPrintActivity.handleAliPhoneNumberAuthTokenSuccess(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(this.authHelper)
    } catch (ex: Exception) {
        // Fall back to the regular login flow when one-tap login fails
        changeToNormalLogin()
    }
}
