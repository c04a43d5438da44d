/*
 * Invoking this singleton as a function yields an empty UserIDBean MutableLiveData.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.UserIDBean

internal object UserIdLiveData : () -> MutableLiveData<UserIDBean> {
    /**
     * Each call builds a separate holder, so two calls never return the same instance.
     */
    override fun invoke(): MutableLiveData<UserIDBean> = MutableLiveData()
}
