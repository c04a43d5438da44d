package com.cymezo.invoice.net.model

import java.io.Serializable

/**
 * The user's invoice titles. The field names are the JSON keys.
 */
class Title : BaseResponse() {
    /**
     * Null when the reply has no data.
     */
    val data: List<DataBean>? = null

    /** One title; Serializable because the edit screen gets it as an intent extra. */
    class DataBean : Serializable {
        /**
         * This is the id that editTitle takes in its path.
         */
        var id: Int = 0
        /** 0: company, 1: personal. */
        var type: Int = 0
        var companyName: String? = null
        var taxNumber: String? = null
        /** 1: the default title. */
        var isDefault: Int = 0
        var email: String? = null
        var address: String? = null
        var companyPhone: String? = null
        var bankName: String? = null
        var bankAccount: String? = null
    }
}
