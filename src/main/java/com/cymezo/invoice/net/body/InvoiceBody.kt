/*
 * JSON request body; Gson uses the field names, such as rise_id, as keys.
 */
package com.cymezo.invoice.net.body

data class InvoiceBody(
        var rise_id: Int,
        var orders_id: List<String>
)
