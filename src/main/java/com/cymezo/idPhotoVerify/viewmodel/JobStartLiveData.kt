/*
 * Each call to JobStartLiveData() returns a new, empty MutableLiveData<Boolean>, not a shared
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object JobStartLiveData : () -> MutableLiveData<Boolean> by { MutableLiveData<Boolean>() }
