/*
 * Holds one lazily created boolean LiveData; its value stays null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

val upResponse: MutableLiveData<Boolean> by lazy {
    MutableLiveData<Boolean>()
}
