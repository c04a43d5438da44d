/*
 * A function object. Every invocation creates a separate empty
 * `MutableLiveData<JingXiuAllStyleBean>`, and the companion `instance` is reused by callers.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.JingXiuAllStyleBean

internal class RefineAllStyleBeanProvider : () -> MutableLiveData<JingXiuAllStyleBean> {
    override fun invoke(): MutableLiveData<JingXiuAllStyleBean> = MutableLiveData()

    companion object {
        val instance = RefineAllStyleBeanProvider()
    }
}
