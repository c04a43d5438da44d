/*
 * Holds one lazily created LiveData of any type; observers react to each post.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

val specsAwait: MutableLiveData<Any> by lazy {
    MutableLiveData<Any>()
}
