/*
 * Response model whose nullable order list Gson fills from the server reply.
 */
package com.cymezo.invoice.net.model

import com.google.gson.annotations.SerializedName

class Order : BaseResponse() {
    var orders: List<DataBean>? = null

    data class DataBean(
        @SerializedName("order_id") val orderId: String,
        val createTime: Long,
        val fee: Int,
        var checked: Boolean = false
    )
}
