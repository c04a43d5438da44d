/*
 * Singleton function object returning a new, value-less MutableLiveData<Int> per invoke() call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object SizeLiveData : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        // Value stays null until set, since no initial Int is given.
        return MutableLiveData<Int>()
    }
}
