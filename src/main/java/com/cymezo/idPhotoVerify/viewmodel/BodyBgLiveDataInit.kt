/*
 * Factory function object producing a fresh MutableLiveData<BodyBackgroundBean> that stays empty
 * until posted to.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyBackgroundBean

internal object BodyBgLiveDataInit : () -> MutableLiveData<BodyBackgroundBean> {
    override fun invoke(): MutableLiveData<BodyBackgroundBean> {
        return MutableLiveData()
    }
}
