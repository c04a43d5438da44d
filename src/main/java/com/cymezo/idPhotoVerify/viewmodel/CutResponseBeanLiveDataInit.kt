/*
 * Produces a fresh MutableLiveData<CutResponseBean> per invoke, independent of the other
 * CutResponseBean factories.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal object CutResponseBeanLiveDataInit : () -> MutableLiveData<CutResponseBean> {
    override fun invoke(): MutableLiveData<CutResponseBean> {
        return MutableLiveData()
    }
}
