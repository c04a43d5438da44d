/*
 * Logs in with a received token and recycles authHelper; any exception switches to normal login.
 */
package com.cymezo.idPhotoVerify.view.activity

internal fun ReSizeActivity.onTokenSuccessLogin(token: String) {
   try {
       phoneNumberLogin(token) //获取到token后注册、登录
       recycle(authHelper)
   } catch (e: Exception) {
       changeToNormalLogin() //跳转到普通登录页面
   }

}
