/*
 * Holds one invoice record and the outcome of re-sending it by email. Each method runs its API
 * call inside launch and publishes the reply to its own LiveData for observers.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.body.EmailBody
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.InvoiceRecord

class InvoiceRecordViewModel : BaseViewModel() {

    val record = MutableLiveData<InvoiceRecord>()

    val resendResult = MutableLiveData<BaseResponse>()

    fun loadRecord() = launch {
        record.value = getInvoiceApi().getRecord()
    }

    /**
     * The address is wrapped in an EmailBody before the call, and the reply is exposed only
     * through resendResult.
     */
    fun resendEmail(id: String, eMail: String) = launch {
        resendResult.value = getInvoiceApi().resendEmail(id, EmailBody(eMail))
    }
}
