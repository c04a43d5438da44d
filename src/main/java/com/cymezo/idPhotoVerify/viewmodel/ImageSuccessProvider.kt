/*
 * Each call returns a new MutableLiveData of Boolean with no value set. INSTANCE is a shared
 * factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

class ImageSuccessProvider : Function0<MutableLiveData<Boolean>> {
    override fun invoke() = MutableLiveData<Boolean>()

    companion object {
        val INSTANCE = ImageSuccessProvider()
    }
}
