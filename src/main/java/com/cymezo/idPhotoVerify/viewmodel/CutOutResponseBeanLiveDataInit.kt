/*
 * Each call to this singleton creates a separate MutableLiveData<CutHumanResponse> that starts
 * empty.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutHumanResponse

internal object CutOutResponseBeanLiveDataInit : () -> MutableLiveData<CutHumanResponse> {
    override fun invoke(): MutableLiveData<CutHumanResponse> {
        return MutableLiveData()
    }
}
