/*
 * Builds a new MutableLiveData for LoginResultBean with no value set; each call returns a separate
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

import com.cymezo.baselibrary.model.LoginResultBean

internal fun getLoginOneClick(): MutableLiveData<LoginResultBean> {
    return MutableLiveData<LoginResultBean>()
}
