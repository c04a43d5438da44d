/*
 * Loads cartoon avatar styles and creates an order that returns a serial number for an uploaded
 * image key, publishing each repository result through its own LiveData. The nested factory
 * supplies the repository, since this view model needs a constructor argument.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.cymezo.baselibrary.base.BaseViewModel
import com.cymezo.baselibrary.model.CartoonAvatarSNBean
import com.cymezo.baselibrary.model.CartoonAvatarStyleBean
import com.cymezo.idPhotoVerify.respository.CartoonAvatarRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CartoonAvatarViewModel(private val cartoonAvatarRepository: CartoonAvatarRepository) :
    BaseViewModel() {

    val cartoonStyleResponse by lazy { MutableLiveData<CartoonAvatarStyleBean>() }
    val serialNumberData by lazy { MutableLiveData<CartoonAvatarSNBean>() }

    /**
     * Builds a UTF-8 JSON body such as {"img_key":"abc"}. The result is assigned with value, which
     * LiveData only allows on the main thread.
     */
    fun createOrder(img_key: String) = launchRequest {
        val json = JsonObject()
        val mediaType = "application/json; charset=utf-8".toMediaType()
        json.addProperty("img_key", img_key)
        val requestBody: RequestBody = json.toString().toRequestBody(mediaType)
        serialNumberData.value = cartoonAvatarRepository.fetchCartoonSN(requestBody)
    }

    fun loadCartoonAvatarStyle() = launchRequest {
        cartoonStyleResponse.value = cartoonAvatarRepository.fetchCartoonStyle()
    }

    class CartoonAvatarVMFactory(private val repository: CartoonAvatarRepository) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always returns this view model, so it only suits requests for
         * this class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CartoonAvatarViewModel(repository) as T
    }
}
