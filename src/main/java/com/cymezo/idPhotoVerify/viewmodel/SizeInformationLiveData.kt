/*
 * Singleton function object that builds a fresh MutableLiveData<Int> on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

object SizeInformationLiveData : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        // A new instance per call, so separate callers get separate holders.
        return MutableLiveData<Int>()
    }
}
