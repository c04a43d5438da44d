/*
 * Carries a payment fee and an order id, alongside whatever BaseCode defines.
 */
package com.cymezo.baselibrary.model

class ResizeRespone(val pay_fee:Int, val order_id: String) : BaseCode()
