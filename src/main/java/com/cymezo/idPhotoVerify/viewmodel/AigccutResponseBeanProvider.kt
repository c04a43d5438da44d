/*
 * Supplies a new, empty MutableLiveData of CutResponseBean on every invoke, as a no-argument
 * factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean
import kotlin.jvm.functions.Function0

object AigccutResponseBeanProvider : Function0<MutableLiveData<CutResponseBean>> {
    override fun invoke(): MutableLiveData<CutResponseBean> = MutableLiveData()
}
