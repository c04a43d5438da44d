/*
 * A shared `instance` of a provider. Each call of `instance` yields a fresh, empty
 * `MutableLiveData` of `PromoResult`.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PromoResult

internal class PromoCodeBeanProvider : () -> MutableLiveData<PromoResult> {
    override fun invoke(): MutableLiveData<PromoResult> = MutableLiveData()

    companion object {
        val instance = PromoCodeBeanProvider()
    }
}
