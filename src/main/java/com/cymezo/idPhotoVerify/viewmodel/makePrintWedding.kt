/*
 * Asks the repository's makeSNWedding for a serial number using the given key and task id, then
 * either starts printing or reports the failure. On success the serial number, toMall and id go to
 * viewModel.startPrint.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.JsonObject
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.media.LogUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * 喜庆证件照下单 & 获取 SN
 */
suspend fun makePrintWedding(key: String, taskId: String, viewModel: PreviewViewModel, toMall: Boolean, id: Int) {
    val jsonObject = JsonObject()
    jsonObject.addProperty("key", key)
    jsonObject.addProperty("task_id", taskId)
    val jsonString = jsonObject.toString()
    val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonString)
    val response = viewModel.repository.makeSNWedding(requestBody)

    // Any code other than 200 is a failure. The dialog is closed so it does not stay open, and the
    // server's error text is preferred over the built-in message.
    if (response.code != 200) {
        ProgressDialogHelper.dismiss()
        LogUtils.showMainThreadToast(response.error ?: "生成冲印订单失败，请重试！")
    } else {
        viewModel.startPrint(response.result.serial_number, toMall, id)
    }
}
