/*
 * Function object returning a new MutableLiveData<CartoonAvatarBean> on every invoke, empty until
 * a value arrives.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.CartoonAvatarBean

internal object CartoonAvatarResponseLiveDataInit : () -> MutableLiveData<CartoonAvatarBean> {
    override fun invoke(): MutableLiveData<CartoonAvatarBean> {
        return MutableLiveData()
    }
}
