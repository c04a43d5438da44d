/*
 * Zero-argument factory: each call returns a new MutableLiveData<AdverBean> holding no value until
 * set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AdverBean

internal object AdverBeanLiveDataInit : () -> MutableLiveData<AdverBean> {
    override fun invoke(): MutableLiveData<AdverBean> {
        return MutableLiveData()
    }
}
