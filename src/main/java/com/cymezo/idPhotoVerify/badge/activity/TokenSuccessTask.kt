package com.cymezo.idPhotoVerify.badge.activity

class TokenSuccessTask(
    private val activity: BadgeProductionActivity,
    private val token: String
) {
    fun execute() {
        try { activity.callPhoneNumberLogin(token); activity.callRecycle(activity.authHelper) }
        catch (e: Exception) { activity.callChangeToNormalLogin() }
    }
}
