/*
 * A function object whose each invocation returns a new, empty `MutableLiveData` of nullable
 * `CutResponseBean`; `instance` is one shared provider.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal class PrintResponseBeanProvider : () -> MutableLiveData<CutResponseBean?> {
    override fun invoke(): MutableLiveData<CutResponseBean?> = MutableLiveData()

    companion object {
        val instance = PrintResponseBeanProvider()
    }
}
