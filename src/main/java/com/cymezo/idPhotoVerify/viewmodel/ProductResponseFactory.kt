/*
 * Shares one lazily created LiveData for a product response; observers see nothing until set.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.ProductResponse

val productResponse: MutableLiveData<ProductResponse> by lazy {
    MutableLiveData<ProductResponse>()
}
