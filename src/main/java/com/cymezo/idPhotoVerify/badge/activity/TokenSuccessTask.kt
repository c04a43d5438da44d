/*
 * Runs the token login on the activity and then releases authHelper; any exception from either
 * call switches the activity to normal login.
 */
package com.cymezo.idPhotoVerify.badge.activity

class TokenSuccessTask(
    private val activity: BadgeProductionActivity,
    private val token: String
) {
    fun execute() {
        try { activity.phoneNumberLogin(token); activity.recycle(activity.authHelper) }
        catch (e: Exception) { activity.changeToNormalLogin() }
    }
}
