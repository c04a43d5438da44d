package com.cymezo.invoice.net.model

/**
 * The user's invoices, newest first.
 */
class InvoiceRecord : BaseResponse() {
    /**
     * Null when the reply has no data; an empty list means no invoices.
     */
    val data: List<Invoice.DataBean>? = null
}
