/*
 * Supplies a new, empty MutableLiveData of ConfirmElectronicOrderBean on every invoke, as a
 * no-argument factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ConfirmElectronicOrderBean
import kotlin.jvm.functions.Function0

object ConfirmElectronicOrderBeanProvider : Function0<MutableLiveData<ConfirmElectronicOrderBean>> {
    override fun invoke(): MutableLiveData<ConfirmElectronicOrderBean> = MutableLiveData()
}
