/*
 * Function object whose invoke returns a new MutableLiveData<CutResponseBean>, holding nothing
 * until a value is set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean

internal object CutResponseRefineBeanLiveDataInit : () -> MutableLiveData<CutResponseBean> {
    override fun invoke(): MutableLiveData<CutResponseBean> {
        return MutableLiveData()


    }
}
