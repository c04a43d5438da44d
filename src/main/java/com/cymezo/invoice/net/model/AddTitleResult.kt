package com.cymezo.invoice.net.model

/**
 * Reply to adding a title: the id the server gave the new title.
 */
class AddTitleResult : BaseResponse() {
    /**
     * Stays 0 when the reply has no id, so check isSuccess first.
     */
    var id: Int = 0
}
