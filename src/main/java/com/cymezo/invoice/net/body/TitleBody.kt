/*
 * JSON request body where every field has a default; GsonConverterFactory.create() uses a default
 * Gson, which leaves null fields out.
 */
package com.cymezo.invoice.net.body

data class TitleBody(
    var rise_type: Int = 0,
    var rise_name: String? = null,
    var rise_key: String? = null,
    var state: Boolean = false,
    var email: String? = null,
    var address: String? = null,
    var company_phone: String? = null,
    var bank_name: String? = null,
    var bank_id: String? = null

)
