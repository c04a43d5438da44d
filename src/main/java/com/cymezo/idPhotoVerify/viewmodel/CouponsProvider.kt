/*
 * Supplies a new, empty MutableLiveData of CouponBean on every invoke, as a no-argument factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CouponBean
import kotlin.jvm.functions.Function0

object CouponsProvider : Function0<MutableLiveData<CouponBean>> {
    override fun invoke(): MutableLiveData<CouponBean> = MutableLiveData()
}
