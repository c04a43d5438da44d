/*
 * Each call to GroupNamesLiveData() runs the delegate lambda, which returns a new, empty
 * MutableLiveData of string lists.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object GroupNamesLiveData : () -> MutableLiveData<List<String>> by { MutableLiveData<List<String>>() }
