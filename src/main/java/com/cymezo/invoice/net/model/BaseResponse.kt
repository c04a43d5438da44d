package com.cymezo.invoice.net.model

/**
 * Common part of every reply of the invoice endpoints: code 200 means success, message says why
 * not otherwise. The field names are the JSON keys.
 */
open class BaseResponse {
    var code: Int = 0
    var message: String? = null

    /**
     * Only exactly 200 counts as success. Any other code is a failure, including 0 when the reply
     * has no code.
     */
    val isSuccess: Boolean
        get() = code == 200
}
