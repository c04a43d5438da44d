/*
 * Each invocation supplies a new, empty MutableLiveData for OrderInfoEleBean, and nothing is
 * cached between calls.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.OrderInfoEleBean

object OrderInfoEleBeanFactory: Function0<MutableLiveData<OrderInfoEleBean>> {
    override fun invoke(): MutableLiveData<OrderInfoEleBean> {
        return MutableLiveData<OrderInfoEleBean>()
    }
}
