/*
 * Singleton function object; each invoke call builds a fresh MutableLiveData of ClothesBean
 * holding no value.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ClothesBean

internal object ClothesBeanInitializer : () -> MutableLiveData<ClothesBean> {
    /**
     * Returns a value of type `MutableLiveData<ClothesBean>`
     */
    override fun invoke(): MutableLiveData<ClothesBean> {
        return MutableLiveData()
    }
}
