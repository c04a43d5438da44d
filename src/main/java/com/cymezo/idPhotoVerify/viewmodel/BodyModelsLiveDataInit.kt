/*
 * Every invoke returns its own empty MutableLiveData<BodyModelsBean>; calls never share an
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyModelsBean

internal object BodyModelsLiveDataInit : () -> MutableLiveData<BodyModelsBean> {
    override fun invoke(): MutableLiveData<BodyModelsBean> {
        return MutableLiveData()
    }
}
