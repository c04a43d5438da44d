/*
 * Each invocation returns a new, empty MutableLiveData meant to carry a Uri.Builder.
 */
package com.cymezo.idPhotoVerify.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData

object PrintPlatformFactory: Function0<MutableLiveData<Uri.Builder>> {
    override fun invoke() = MutableLiveData<Uri.Builder>()
}
