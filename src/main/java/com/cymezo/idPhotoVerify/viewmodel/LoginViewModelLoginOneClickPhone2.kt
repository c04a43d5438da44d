/*
 * Builds a new MutableLiveData for BindResult with no value set; each call returns a separate
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

import com.cymezo.baselibrary.model.BindResult

internal fun getLoginOneClickPhone(): MutableLiveData<BindResult> {
    return MutableLiveData<BindResult>()
}
