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
            CardMakingActivity.phoneNumberLoginOf(activity, token)
            CardMakingActivity.recycleOf(activity, activity.authHelper)
        } catch (e: Exception) {
            CardMakingActivity.changeToNormalLoginOf(activity)
        }
    }
}
