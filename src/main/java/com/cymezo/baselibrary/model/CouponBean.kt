/*
 * Serializable data class whose result defaults to null, so CouponBean() builds an empty instance.
 */
package com.cymezo.baselibrary.model

import java.io.Serializable

data class CouponBean(var result: CouponResultBean? = null) : BaseCode(), Serializable
