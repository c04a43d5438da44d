/*
 * Handles the preview dialog's login, print and save actions, each building a CropOrders JSON body
 * for the crop result's picture and sending it through the activity's createOrder after showing a
 * progress tip. login and save hold an extra login check; print has none. All three read
 * cropResult's pic_key with !!, so they throw if no crop result is set. Only save can add a crop
 * size, and only login and print ask for a serial number.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.google.gson.Gson
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CropOrders
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.util.EventTracker
import com.cymezo.idPhotoVerify.view.dialog.PreviewCutDialog

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 预览弹窗（PreviewCutDialog）的回调：login、print、save，均创建订单。
 */
class CropPreviewDialogListener(private val activity: CropActivity) : PreviewCutDialog.PreviewDialogListerner {

    override fun login() {
        if ("xiaomi".toLowerCase().contains("vivo") && AppConfig.isLoginRequired()) {
            // No stored phone: set constrainLogin, start phone number auth and return without
            // creating an order.
            if(AppConfig.getUserPhone().length==0){
                activity.constrainLogin=true
                activity.aliPhoneNumberAuth()
                return
            }
            // Also gated when the user info says the account is not bound; a null result passes.
            if(activity.userInfoBean.result?.whether_bind_account==false){
                activity.constrainLogin=true
                activity.aliPhoneNumberAuth()
                return
            }
        }
        // Tracks the same event and code 034 as print.
        AnalyticsTracker.trackPageEvent("裁剪页订单弹窗点击冲印")
        EventTracker.trackEvent("034")
        ProgressDialogHelper.showProgressWithTip(activity, "创建订单中")
        val cropOrders = CropOrders()
        cropOrders.pic_key = activity.cropResult!!.pic_key
        cropOrders.change_bg_and_cut = false
        cropOrders.need_serial_number = true

        // Null when no spec is selected, as after CropActivityInitEventTarget loads a new image.
        cropOrders.spec_id = activity.currentSpec?.photo_params?.spec_id
        // If a spec is set but its photo_params or spec_name is null, this is null and toString
        // below sends the text null.
        val spec_name: String? = if (activity.currentSpec != null) {
            activity.currentSpec?.photo_params?.spec_name
        } else {
            "自定义"
        }


        cropOrders.spec_name = spec_name.toString()
        // Gson skips null fields by default, so with no spec the JSON carries no spec_id.
        val json = Gson().toJson(cropOrders)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        activity.mModel.createOrder(body)
    }

    override fun print() {
        AnalyticsTracker.trackPageEvent("裁剪页订单弹窗点击冲印")
        EventTracker.trackEvent("034")
        ProgressDialogHelper.showProgressWithTip(activity, "创建订单中")
        val cropOrders = CropOrders()
        cropOrders.pic_key = activity.cropResult!!.pic_key
        cropOrders.change_bg_and_cut = false
        cropOrders.need_serial_number = true

        cropOrders.spec_id = activity.currentSpec?.photo_params?.spec_id
        val spec_name: String? = if (activity.currentSpec != null) {
            activity.currentSpec?.photo_params?.spec_name
        } else {
            "自定义"
        }


        cropOrders.spec_name = spec_name.toString()
        val json = Gson().toJson(cropOrders)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        activity.mModel.createOrder(body)
    }

    /**
     * Records both the save click and the pay save click before the login check.
     */
    override fun save() {
        AnalyticsTracker.trackPageEvent("裁剪页保存弹窗点击保存")
        EventTracker.trackEvent("032")

        AnalyticsTracker.trackPageEvent("裁剪页订单弹窗点击支付保存")
        EventTracker.trackEvent("033")
        if ("xiaomi".toLowerCase().contains("vivo") && AppConfig.isLoginRequired()) {
            if(AppConfig.getUserPhone().length==0){
                activity.constrainLogin=true
                activity.aliPhoneNumberAuth()
                return
            }
            if(activity.userInfoBean.result?.whether_bind_account==false){
                activity.constrainLogin=true
                activity.aliPhoneNumberAuth()
                return
            }
        }

        ProgressDialogHelper.showProgressWithTip(activity, "创建订单中")
        val cropOrders = CropOrders()
        cropOrders.pic_key = activity.cropResult!!.pic_key
        cropOrders.change_bg_and_cut = false
        // Crop size only in custom mode: no spec and at least two custom_size entries, of which
        // the first two go out; e.g. [a, b, c] sends [a, b], one entry sends none.
        if (activity.currentSpec == null && activity.currentcustomParams?.custom_size?.isEmpty() == false && (activity.currentcustomParams?.custom_size?.size ?: 0) > 1) {
            cropOrders.crop_size = listOf(
                activity.currentcustomParams?.custom_size!![0],
                activity.currentcustomParams?.custom_size!![1]
            )
        }
        cropOrders.spec_id = activity.currentSpec?.photo_params?.spec_id
        val spec_name: String? = if (activity.currentSpec != null) {
            activity.currentSpec?.photo_params?.spec_name
        } else {
            "自定义"
        }


        cropOrders.spec_name = spec_name.toString()
        val json = Gson().toJson(cropOrders)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        activity.mModel.createOrder(body)
    }
}
