/*
 * Turns the order choices into an EleOrderBean, sends it as JSON through the repository to confirm
 * an electronic order, and stores the reply in confirmElectronicOrderBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.EleOrderBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun confirmEleOrderRequest(

    serialNumber:String,
    isFair:Boolean,
    backNumber:Int,
    promotionCode:String,
    changeClothes:Boolean,
    insuranceService:Boolean,
    cartoonHeadimg:Boolean,
    intensiveBeauty:Boolean,
    intensiveBeautyAll:Int,
    deepBeautyTemplateList:List<String>,

    isAigc:Boolean?,

    couponId:Int,

    model: PreviewViewModel
){
    val bean = EleOrderBean()
    bean.serial_number=serialNumber
    bean.is_fair=isFair
    bean.back_number=backNumber
    bean.promotion_code=promotionCode
    bean.change_clothes=changeClothes
    bean.insurance_service=insuranceService
    bean.cartoon_headimg=cartoonHeadimg
    bean.intensive_beauty=intensiveBeauty
    // Any non-zero count becomes true: 0 gives false and 3 gives true.
    bean.intensive_beauty_all=intensiveBeautyAll != 0
    bean.deep_beauty_template_list=deepBeautyTemplateList
    // Set to true on every call, since no parameter controls it.
    bean.diminishing_preferential = true
    // A null isAigc is sent as false.
    bean.is_aigc=isAigc ?:false

    // The value -1 means no coupon, so coupon_id stays unset; any other id, such as 12, is sent as
    // the string "12".
    if (couponId != -1){
        bean.coupon_id=couponId.toString()
    }

    val json = Gson().toJson(bean)
    val requestBody = json
        .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    // Setting value only works on the main thread, so the calling coroutine must resume there.
    model.confirmElectronicOrderBean.value = model.repository.confirmEleOrder(requestBody)
}
