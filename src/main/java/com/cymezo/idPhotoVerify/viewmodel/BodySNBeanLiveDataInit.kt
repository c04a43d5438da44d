/*
 * Invoking this object creates a new MutableLiveData<BodySNBean> whose value stays null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodySNBean

internal object BodySNBeanLiveDataInit : () -> MutableLiveData<BodySNBean> {
    override fun invoke(): MutableLiveData<BodySNBean> {
        return MutableLiveData()
    }
}
