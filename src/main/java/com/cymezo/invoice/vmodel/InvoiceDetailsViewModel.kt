/*
 * Loads an invoice by id and resends it by email through launch, publishing each reply on its own
 * LiveData.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.body.EmailBody
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Invoice

class InvoiceDetailsViewModel : BaseViewModel() {
    val invoice = MutableLiveData<Invoice>()
    /**
     * Separate from invoice, so a resend reply never overwrites loaded details.
     */
    val resendResult = MutableLiveData<BaseResponse>()

    fun loadDetails(id: String) = launch {
        invoice.value = getInvoiceApi().getInvoiceDetails(id)
    }

    fun resendEmail(id: String, eMail: String) = launch {
        resendResult.value = getInvoiceApi().resendEmail(id, EmailBody(eMail))
    }
}
