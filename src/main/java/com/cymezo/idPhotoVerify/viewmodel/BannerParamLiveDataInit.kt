/*
 * Singleton usable as a () -> MutableLiveData<BannerBeautyResult>; every call creates a fresh,
 * empty holder.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.BannerBeautyResult

internal object BannerParamLiveDataInit : () -> MutableLiveData<BannerBeautyResult> {
    override fun invoke(): MutableLiveData<BannerBeautyResult> {
        return MutableLiveData()
    }
}
