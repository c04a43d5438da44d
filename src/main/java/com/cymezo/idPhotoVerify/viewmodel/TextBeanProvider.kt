/*
 * A function object. Calling the shared `instance` returns a fresh, empty `MutableLiveData` for
 * `SmudgResponseBean` every time.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SmudgResponseBean

internal class TextBeanProvider : () -> MutableLiveData<SmudgResponseBean> {
    override fun invoke(): MutableLiveData<SmudgResponseBean> = MutableLiveData()

    companion object {
        val instance = TextBeanProvider()
    }
}
