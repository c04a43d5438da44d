package com.cymezo.invoice.net.model

/**
 * One issued invoice (details). The field names are the JSON keys.
 */
class Invoice : BaseResponse() {
    /**
     * Null when the reply has no data; read it only after isSuccess.
     */
    val data: DataBean? = null

    /**
     * Amounts are whole hundredths, so a price of 1999 is 19.99 yuan.
     */
    class DataBean {
        var id: String = ""
        /** 0: being issued, 1: issued, 2: failed. */
        var status: Int = 0
        /** In hundredths of a yuan. */
        var price: Int = 0
        /** Seconds since the epoch. */
        var createTime: Long = 0
        /** Why issuing failed. */
        var note: String? = null
        /** 0: company, 1: personal. */
        var titleType: Int = 0
        var companyName: String? = null
        var taxNumber: String? = null
        var companyAddress: String? = null
        var phone: String? = null
        var bank: String? = null
        var bankAccount: String? = null
        var email: String? = null
    }
}
