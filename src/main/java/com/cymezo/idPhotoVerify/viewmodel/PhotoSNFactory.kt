/*
 * Each invocation creates a separate, empty MutableLiveData for PhotoSN, and no instance is
 * reused.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PhotoSN

object PhotoSNFactory : Function0<MutableLiveData<PhotoSN>> {
    override fun invoke(): MutableLiveData<PhotoSN> {
        return MutableLiveData<PhotoSN>()
    }
}
