/*
 * Function object whose every invoke builds a separate, empty MutableLiveData for
 * AigcTaskIdResultResponse results.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AigcTaskIdResultResponse

internal object AigccutResponseBeanLiveDataInit : () -> MutableLiveData<AigcTaskIdResultResponse> {
    override fun invoke(): MutableLiveData<AigcTaskIdResultResponse> {
        return MutableLiveData()
    }
}
