/*
 * Singleton function object that builds a fresh MutableLiveData<Int> on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object SizeNewsLiveData : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        // Each call gives its own instance; nothing is cached in this object.
        return MutableLiveData<Int>()
    }
}
