/*
 * Holds one app-wide logout LiveData, created lazily on first read, initially empty.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode

val logout: MutableLiveData<BaseCode> by lazy {
    MutableLiveData<BaseCode>()
}
