/*
 * Creates a new, value-less MutableLiveData<BaseCode> each time this function object is invoked.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

internal object BannerResultParamLiveDataInit : () -> MutableLiveData<BaseCode> {
    override fun invoke(): MutableLiveData<BaseCode> {
        return MutableLiveData()
    }
}
