/*
 * Holds one app-wide redemption code LiveData, created lazily, starting without value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

val redemptionCode: MutableLiveData<BaseCode> by lazy {
    MutableLiveData<BaseCode>()
}
