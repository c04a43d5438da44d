/*
 * Fetches orders through launch and exposes the reply as LiveData.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.Order

class ChooseOrderViewModel : BaseViewModel() {
    val order: MutableLiveData<Order> = MutableLiveData()

    fun getOrder() = launch {
        // Setting value needs the main thread here.
        order.value = getInvoiceApi().loadOrders()
    }
}
