/*
 * Singleton function object; each invoke call builds a fresh MutableLiveData of SpecsInfoBean
 * holding no value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

internal object CustomSpecInitializer : () -> MutableLiveData<SpecsInfoBean> {
    /**
     * Returns a value of type `MutableLiveData<SpecsInfoBean>`
     */
    override fun invoke(): MutableLiveData<SpecsInfoBean> {
        return MutableLiveData()
    }
}
