/*
 * Fetches invoice titles inside launch and publishes them in titleLiveData; the class is open so
 * IssuesInvoiceViewModel reuses this loading.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.Title

open class InvoiceTitleViewModel : BaseViewModel() {

    val titleLiveData = MutableLiveData<Title>()

    fun loadTitle() = launch {
        titleLiveData.value = getInvoiceApi().getTitle()
    }
}
