/*
 * Each call builds a separate, empty MutableLiveData<BodySpecsBean> for whoever invokes this
 * function object.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodySpecsBean

internal object BodySpecsLiveDataInit : () -> MutableLiveData<BodySpecsBean> {
    override fun invoke(): MutableLiveData<BodySpecsBean> {
        return MutableLiveData()
    }
}
