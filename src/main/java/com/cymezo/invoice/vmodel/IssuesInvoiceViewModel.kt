/*
 * Extends title loading with adding titles and issuing invoices, each publishing its API reply to
 * a separate LiveData. getHeaderData picks one title from a fetched list using the two private
 * lookups.
 */
package com.cymezo.invoice.vmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.invoice.net.body.InvoiceBody
import com.cymezo.invoice.net.body.TitleBody
import com.cymezo.invoice.net.getInvoiceApi
import com.cymezo.invoice.net.model.AddTitleResult
import com.cymezo.invoice.net.model.BaseResponse
import com.cymezo.invoice.net.model.Title

class IssuesInvoiceViewModel : InvoiceTitleViewModel() {

    val issuesResult = MutableLiveData<BaseResponse>()

    val addTitleResult = MutableLiveData<AddTitleResult>()

    /**
     * Linear scan that returns the first entry whose id matches, so later duplicates are never
     * reached; no match gives null.
     */
    private fun getCurrentHeader(data: List<Title.DataBean>,
                                 currentTitleId: Int): Title.DataBean? {
        data.forEach {
            if (it.id == currentTitleId)
                return it
        }
        return null
    }

    /**
     * Treats isDefault as an integer flag where only the value 1 counts; the first such entry
     * wins.
     */
    private fun getDefaultHeader(data: List<Title.DataBean>): Title.DataBean? {
        data.forEach {
            if (it.isDefault == 1)
                return it
        }
        return null
    }

    // Prefers the current title, then the default one, then the first entry.
    fun getHeaderData(data: List<Title.DataBean>, currentTitleId: Int?): Title.DataBean {
        // Lookups run only with two or more entries: a single entry is returned as is, and an
        // empty list makes first() throw NoSuchElementException. Example: ids 3 and 7 with 7
        // flagged default and currentTitleId 9 give no id match, so 7 is returned.
        if (data.size > 1) {
            if (currentTitleId != null) {
                getCurrentHeader(data, currentTitleId)?.let { return it }
            }
            getDefaultHeader(data)?.let { return it }
        }
        return data.first()
    }

    fun addTitle(title: TitleBody) = launch {
        addTitleResult.value = getInvoiceApi().addTitle(title)
    }

    fun issuesInvoice(titleId: Int, orders: List<String>) = launch {
        // The title id and order list are bundled into one InvoiceBody for a single request.
        issuesResult.value = getInvoiceApi().issuesInvoice(InvoiceBody(titleId, orders))
    }
}
