/*
 * Request body holding one email field, sent as JSON.
 */
package com.cymezo.invoice.net.body

data class EmailBody(
    var email: String
    
)
