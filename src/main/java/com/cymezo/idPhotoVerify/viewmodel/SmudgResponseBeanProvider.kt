/*
 * Each invocation gives a new, unset `MutableLiveData<SmudgResponseBean>`, so callers never share
 * a holder; only the provider object is shared.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SmudgResponseBean

internal class SmudgResponseBeanProvider : () -> MutableLiveData<SmudgResponseBean> {
    override fun invoke(): MutableLiveData<SmudgResponseBean> = MutableLiveData()

    companion object {
        val instance = SmudgResponseBeanProvider()
    }
}
