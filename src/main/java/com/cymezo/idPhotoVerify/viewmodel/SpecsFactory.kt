/*
 * Holds one lazily created boolean LiveData; value is null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

val specs: MutableLiveData<Boolean> by lazy {
    MutableLiveData<Boolean>()
}
