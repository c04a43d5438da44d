/*
 * Supplies a new, empty MutableLiveData of BaseCode on every invoke, as a no-argument factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BaseCode
import kotlin.jvm.functions.Function0

object AddBeanProvider : Function0<MutableLiveData<BaseCode>> {
    override fun invoke(): MutableLiveData<BaseCode> = MutableLiveData()
}
