/*
 * Holds one lazily created integer LiveData; its value is null until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

val selectedSpecInt: MutableLiveData<Int> by lazy {
    MutableLiveData<Int>()
}
