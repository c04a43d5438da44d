/*
 * Factory for a fresh MutableLiveData typed to the nested BodyModelsBean.ResultBean.ValueBean,
 * created empty on each call.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BodyModelsBean

internal object CheckValueLiveDataInit : () -> MutableLiveData<BodyModelsBean.ResultBean.ValueBean> {
    override fun invoke(): MutableLiveData<BodyModelsBean.ResultBean.ValueBean> {
        return MutableLiveData()

    }
}
