/*
 * Zero-argument factory: each call returns a distinct MutableLiveData<BodyPicBean> holding no
 * value yet.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyPicBean

internal object BodyPicBeanLiveDataInit : () -> MutableLiveData<BodyPicBean> {
    override fun invoke(): MutableLiveData<BodyPicBean> {
        return MutableLiveData()

    }
}
