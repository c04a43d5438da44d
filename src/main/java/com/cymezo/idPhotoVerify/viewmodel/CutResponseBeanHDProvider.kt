/*
 * Supplies a new, empty MutableLiveData of CutResponseBean on every invoke, separate from the
 * holders other providers return.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CutResponseBean
import kotlin.jvm.functions.Function0

object CutResponseBeanHDProvider : Function0<MutableLiveData<CutResponseBean>> {
    override fun invoke(): MutableLiveData<CutResponseBean> = MutableLiveData()
}
