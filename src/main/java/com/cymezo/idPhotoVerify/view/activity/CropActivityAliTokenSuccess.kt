/*
 * Extension on CropActivity; authHelper is recycled only when phoneNumberLogin returns without
 * throwing.
 */
package com.cymezo.idPhotoVerify.view.activity

// 一键登录取号成功后用 token 登录，出错时切换到普通登录。
internal fun CropActivity.onAliTokenSuccess(token: String) {
    try {
        phoneNumberLogin(token)
        recycle(authHelper)
    } catch (e: Exception) {
        changeToNormalLogin()
    }
}
