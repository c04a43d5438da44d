/*
 * Click handler for saving a resized photo. Once a resize result exists, it records analytics
 * events, shows a progress dialog and sends an order-creation request whose JSON body holds the
 * result's serial number. Without a resize result it only shows a toast.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.FilesizeOrderCreateBean
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.EventTracker
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class OrderClickListener(private val activity: ReSizeActivity) : (View?) -> Unit {

    override fun invoke(view: View?) {

        activity.run {
            if (resizeResult != null) {
                //点击页面保存
                AnalyticsTracker.trackPageEvent("修改尺寸页点击保存")
                EventTracker.trackEvent("037")
                AnalyticsTracker.trackPageEvent("修改尺寸弹窗点击支付保存")
                EventTracker.trackEvent("039")
                if ("xiaomi".toLowerCase().contains("vivo") && AppConfig.isLoginRequired()) {
                    if (AppConfig.getUserPhone().isEmpty()) {
                        constrainLogin = true
                        aliPhoneNumberAuth() //未登录
                        return
                    } else {
                        // A null result or a null flag counts as bound; only an explicit false
                        // starts authentication.
                        if (userInfoBean.result?.whether_bind_account == false) {
                            constrainLogin = true
                            aliPhoneNumberAuth() //未绑定手机号
                            return
                        }
                    }
                }
                // The progress dialog opens before the request is sent and is not closed in this
                // handler.
                ProgressDialogHelper.showProgressWithTip(this, "创建订单中")
                val orderRequestBean =
                    FilesizeOrderCreateBean(resizeResult?.result!!.serial_number)
                val newsRequestJson = Gson().toJson(orderRequestBean)
                // Gson serializes the bean, and the JSON goes out as a UTF-8 body through
                // mModel.imageCreateOrder.
                val body = newsRequestJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                mModel.imageCreateOrder(body)
            } else {
                ToastUtils.showLong("请修改文件尺寸")
            }
        }
    }
}
