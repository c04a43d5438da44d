/*
 * Creates the view models of the group-photo screens for ViewModelProviders. Each call to
 * provideFactory returns a new factory, and that factory builds the requested view model on the
 * repository taken from getInstance or getOrCreate.
 */
package com.cymezo.groupphoto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cymezo.groupphoto.repository.GroupCameraRP
import com.cymezo.groupphoto.repository.GroupDetailRP
import com.cymezo.groupphoto.repository.GroupListRP
import com.cymezo.groupphoto.repository.GroupStep2RP
import com.cymezo.groupphoto.viewmodel.GroupCameraVM
import com.cymezo.groupphoto.viewmodel.GroupDetailVM
import com.cymezo.groupphoto.viewmodel.GroupListVM
import com.cymezo.groupphoto.viewmodel.GroupStep2VM

/**
 * The view models of the group-photo screens, each on its repository.
 */
object ViewModelFactories {

    fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // The match is by exact class equality, so any other class, a subclass included, falls
            // to the else branch and throws. The cast to T holds because each branch builds the
            // class it matched.
            GroupListVM::class.java -> GroupListVM(GroupListRP.getInstance())
            GroupDetailVM::class.java -> GroupDetailVM(GroupDetailRP.getInstance())
            GroupStep2VM::class.java -> GroupStep2VM(GroupStep2RP.getOrCreate())
            GroupCameraVM::class.java -> GroupCameraVM(GroupCameraRP.getOrCreate())
            else -> throw IllegalArgumentException("no group view model ${modelClass.name}")
        } as T
    }
}
