/*
 * Builds a new MutableLiveData for BaseCode with no value set; each call returns a separate
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

import com.cymezo.baselibrary.model.BaseCode

internal fun getBindSuccess(): MutableLiveData<BaseCode> {
    return MutableLiveData<BaseCode>()
}
