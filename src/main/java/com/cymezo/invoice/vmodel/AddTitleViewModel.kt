/*
 * Runs add and edit title requests through launch and publishes each reply.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.body.TitleBody
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.BaseResponse

class AddTitleViewModel : BaseViewModel() {
    /**
     * Shared by both calls, so a reply does not show which request produced it.
     */
    val result: MutableLiveData<BaseResponse> = MutableLiveData()

    fun addTitle(title: TitleBody) = launch {
        result.value = getInvoiceApi().addTitle(title)
    }

    fun editTitle(id: Int, title: TitleBody) = launch {
        result.value = getInvoiceApi().editTitle(id, title)
    }
}
