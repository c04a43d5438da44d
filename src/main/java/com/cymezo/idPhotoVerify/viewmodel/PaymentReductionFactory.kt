/*
 * Invoked as a zero-argument function, it returns a new MutableLiveData of PaymentReductionBean
 * that holds no value yet, on every call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PaymentReductionBean

object PaymentReductionFactory : Function0<MutableLiveData<PaymentReductionBean>> {
    override fun invoke(): MutableLiveData<PaymentReductionBean> {
        return MutableLiveData<PaymentReductionBean>()
    }
}
