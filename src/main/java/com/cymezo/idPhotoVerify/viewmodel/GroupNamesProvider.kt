/*
 * Each call returns a new, empty MutableLiveData for a list of strings. INSTANCE is one shared
 * factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

class GroupNamesProvider : Function0<MutableLiveData<List<String>>> {
    override fun invoke() = MutableLiveData<List<String>>()

    companion object {
        val INSTANCE = GroupNamesProvider()
    }
}
