/*
 * Singleton function object whose invoke() builds a new, empty MutableLiveData of Information on
 * every call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.Information

object InformationLiveData : () -> MutableLiveData<Information> {
    override fun invoke(): MutableLiveData<Information> {
        // No initial value is given, so value reads null until one is set.
        return MutableLiveData<Information>()
    }
}
