/*
 * Produces a new, empty MutableLiveData<BodyPicBean> per call, separate from
 * BodyPicBeanLiveDataInit's holders.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyPicBean

internal object BodyPicBeanBodyLiveDataInit : () -> MutableLiveData<BodyPicBean> {
    override fun invoke(): MutableLiveData<BodyPicBean> {
        return MutableLiveData()

    }
}
