/*
 * Supplies a new, empty MutableLiveData of SpecsInfoBean on every invoke, as a no-argument
 * factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecsInfoBean
import kotlin.jvm.functions.Function0

object CustomSpecProvider : Function0<MutableLiveData<SpecsInfoBean>> {
    override fun invoke(): MutableLiveData<SpecsInfoBean> = MutableLiveData()
}
