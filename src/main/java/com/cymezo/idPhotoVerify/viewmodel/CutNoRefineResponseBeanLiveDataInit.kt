/*
 * Zero-argument factory building a new, empty MutableLiveData<CutResponseBean>; calls never share
 * an instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal object CutNoRefineResponseBeanLiveDataInit : () -> MutableLiveData<CutResponseBean> {
    override fun invoke(): MutableLiveData<CutResponseBean> {
        return MutableLiveData()
    }
}
