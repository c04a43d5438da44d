/*
 * Logs in by phone number with the given token, then recycles the auth helper; if either call
 * throws, it switches to normal login.
 */
package com.cymezo.idPhotoVerify.badge.activity

/*
    * 获取token成功
    */
internal class AliTokenSuccessTask(
    private val activity: CardMakingActivity,
    private val token: String
) {
    fun execute() {
        try {
            activity.phoneNumberLogin(token)
            activity.recycle(activity.authHelper)
        } catch (e: Exception) {
            activity.changeToNormalLogin()
        }
    }
}
