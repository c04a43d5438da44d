package com.cymezo.invoice.net.model

class Order : BaseResponse() {
    var orders: List<DataBean>? = null

    data class DataBean(
        val order_id: String,
        val createTime: Long,
        val fee: Int,
        var isChecked: Boolean = false
    )
}
