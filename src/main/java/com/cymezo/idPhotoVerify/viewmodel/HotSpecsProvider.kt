/*
 * Each call creates a fresh MutableLiveData for SearchSpecKeyBean with no value set. INSTANCE
 * holds one shared instance of this factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.SearchSpecKeyBean

class HotSpecsProvider : Function0<MutableLiveData<SearchSpecKeyBean>> {
    override fun invoke() = MutableLiveData<SearchSpecKeyBean>()

    companion object {
        val INSTANCE = HotSpecsProvider()
    }
}
