/*
 * Supplies a new, empty MutableLiveData of AppSwitchBean on every invoke, as a no-argument
 * factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.AppSwitchBean
import kotlin.jvm.functions.Function0

object AppSwitchBeanProvider : Function0<MutableLiveData<AppSwitchBean>> {
    override fun invoke(): MutableLiveData<AppSwitchBean> = MutableLiveData()
}
