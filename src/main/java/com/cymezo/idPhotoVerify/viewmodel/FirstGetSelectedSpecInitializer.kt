/*
 * Singleton function object; each invoke call returns a new, empty MutableLiveData holding a list
 * of SpecsInfoBean, unset.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

internal object FirstGetSelectedSpecInitializer : () -> MutableLiveData<List<SpecsInfoBean>> {
    /**
     * Returns a value of type `MutableLiveData<List<SpecsInfoBean>>`
     */
    override fun invoke(): MutableLiveData<List<SpecsInfoBean>> {
        return MutableLiveData()
    }
}
