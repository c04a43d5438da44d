/*
 * Singleton function object; each invoke call returns a new, empty MutableLiveData of
 * CutResponseBean with no value set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal object CutResponseBeanSpecInitializer : () -> MutableLiveData<CutResponseBean> {
    /**
     * Returns a value of type `MutableLiveData<CutResponseBean>`
     */
    override fun invoke(): MutableLiveData<CutResponseBean> {
        return MutableLiveData()
    }
}
