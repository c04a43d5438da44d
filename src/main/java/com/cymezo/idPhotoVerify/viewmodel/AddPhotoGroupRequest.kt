/*
 * Wraps the info values and order id in a GroupAddBean, sends it as JSON with the photo id through
 * the repository, and stores the reply in addBean.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.google.gson.Gson
import com.cymezo.baselibrary.model.GroupAddBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun addPhotoGroupRequest(

    //addPhotoGroup
    infoValue:List<String>,
    orderId:String,
    model: PreviewViewModel, photoId:String){

    val bean = GroupAddBean()
    bean.info_value=infoValue
    bean.order_id=orderId
    val json = Gson().toJson(bean)
    val requestBody = json
        .toString()
        .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    // Setting value only works on the main thread, so call this from a main-dispatcher coroutine.
    model.addBean.value = model.repository.addPhotoReuqest(photoId, requestBody)
}
