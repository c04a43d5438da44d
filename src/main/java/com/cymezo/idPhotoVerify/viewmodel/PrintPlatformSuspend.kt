/*
 * Uploads each serial number to the print platform and turns the successful results into a
 * query-string URI for the print page. Results are collected in `platformList` in upload order.
 * The first result, and the second if there is one, supply the image, spec and sheet parameters. A
 * beauty request then goes through `repository.jingxiu`, and a 200 reply adds `truing_param`. The
 * finished `Uri.Builder` is published through `printLiveData`.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import com.google.gson.Gson
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BeautyLevelBean
import com.cymezo.baselibrary.model.CustomParams
import com.cymezo.baselibrary.model.JingXiuRequestBean
import com.cymezo.baselibrary.model.PlatformBean
import com.cymezo.baselibrary.model.PlatformRequestBean
import com.cymezo.baselibrary.model.PrintUrlBean
import com.cymezo.idPhotoVerify.config.AppConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun printPlatformSuspend(
    idList: MutableList<String>,
    mBeautyLevelBean: BeautyLevelBean,
    mClothId: MutableList<String>,
    mCustomParams: CustomParams?,
    mIntensiveBeauty: Int,
    mCustomText: String,
    mDeepBeautyTemplate: String,
    mViewModel: PreviewViewModel, mBackNumber: Int, mPaymentType: Int
) {
    // Upload every serial number to the print platform; failed uploads are skipped
    val platformList = mutableListOf<PlatformBean>()
    // Serial numbers are uploaded in list order. Later steps pair `platformList[0]` and `[1]` with
    // `idList[0]` and `[1]`.
    for (serialNumber in idList) {
        val platformRequestBean = PlatformRequestBean()
        platformRequestBean.serial_number = serialNumber
        platformRequestBean.back_number = mBackNumber
        platformRequestBean.is_fair = true
        val info = Gson().toJson(platformRequestBean)
        val requestBody = info.toRequestBody("application/json; charset=utf-8".toMediaType())
        // This suspends once per serial number, so the uploads run one after another, not in
        // parallel.
        val platformBean =
            mViewModel.repository.printPlatform(requestBody)
        if (platformBean.code == 200) {
            platformList.add(platformBean)
        } else {
            // On a non-200 code the dialog is dismissed and a toast is shown, and the loop still
            // goes on to the next serial number.
            ProgressDialogHelper.dismiss()
            LogUtils.showMainThreadToast("上传图片失败 请稍后重试~~~")
        }
    }

    val build =
        Uri.parse("https://print-platform.example/ipd/").buildUpon()
    build.appendQueryParameter("image_url", platformList[0].image_url)
    // With two or more results, `data` carries JSON of the first two as `origin` and `formal`. Any
    // results beyond the second are not used.
    if (platformList.size > 1) {
        val printUrlBean = PrintUrlBean()
        val originBean = PrintUrlBean.ImageBean()
        val formalBean = PrintUrlBean.ImageBean()
        originBean.imageUrl = platformList[0].image_url
        originBean.serialNumber = idList[0]
        printUrlBean.origin = originBean

        formalBean.imageUrl = platformList[1].image_url
        formalBean.serialNumber = idList[1]
        printUrlBean.formal = formalBean
        build.appendQueryParameter("data", Gson().toJson(printUrlBean))
    }
    build.appendQueryParameter("spec_name", platformList[0].spec_name)
    build.appendQueryParameter(
        "sheets_number",
        platformList[0].unit_per_printing.toString()
    )
    // The token is "Bearer " followed by the user id, a colon and the user key.
    build.appendQueryParameter(
        "token",
        "Bearer " + AppConfig.getUserId() + ":" + AppConfig
            .getUserKey()
    )
    val jingXiuRequestBean = JingXiuRequestBean()
    // The beauty request targets the second serial number when two uploads succeeded, and the
    // first otherwise.
    if (platformList.size > 1) {
        jingXiuRequestBean.serial_number = idList[1]
    } else {
        jingXiuRequestBean.serial_number = idList[0]
    }
    // Every beauty level is sent doubled, in a copy: the passed bean keeps its values (skinsoft 3
    // is sent as 6).
    jingXiuRequestBean.fair_level = mBeautyLevelBean.run {
        BeautyLevelBean(coseye * 2, facelift * 2, leyelarge * 2, mouthlarge * 2, reyelarge * 2, skinsoft * 2, skinwhite * 2)
    }
    jingXiuRequestBean.list_clothes_id = mClothId
    jingXiuRequestBean.custom_params = mCustomParams
    // Any nonzero value counts as intensive here, but `isTruing` needs exactly 1. With 2, the
    // request sends `intensive_beauty` true while `truing` is false.
    jingXiuRequestBean.intensive_beauty = mIntensiveBeauty != 0
    jingXiuRequestBean.custom_text = mCustomText
    jingXiuRequestBean.deep_beauty_template = mDeepBeautyTemplate
    val infoBeauty = Gson().toJson(jingXiuRequestBean)
    val requestBodyBeauty = infoBeauty.toRequestBody("application/json; charset=utf-8".toMediaType())
    val jingXiuResponseBean =
        mViewModel.repository.jingxiu(requestBodyBeauty)

    val isTruing = mIntensiveBeauty == 1
    // `truing_param` is appended only on a 200 reply, so on failure the URI simply lacks it.
    if (jingXiuResponseBean.code == 200) {
        val trueParam = mapOf(
            "origin_name" to jingXiuResponseBean.origin_key,
            "colorKey" to mBackNumber,
            "truing" to isTruing
        )
        build.appendQueryParameter("truing_param", Gson().toJson(trueParam))
    }
    // Codes 1, 2 and 3 map to payment methods. Any other value adds no `payment` parameter.
    when (mPaymentType) {
        1 -> build.appendQueryParameter("payment", "alipay")
        2 -> build.appendQueryParameter("payment", "wechat")
        3 -> build.appendQueryParameter("payment", "wechat,alipay")
    }
    // The builder is set with `setValue`, so this call must run on the main thread.
    mViewModel.printLiveData.value = build
}
