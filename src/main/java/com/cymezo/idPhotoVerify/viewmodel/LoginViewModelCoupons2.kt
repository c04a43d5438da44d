/*
 * Builds a new MutableLiveData for CouponBean with no value set; each call returns a separate
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

import com.cymezo.baselibrary.model.CouponBean

internal fun getCoupons(): MutableLiveData<CouponBean> {
    return MutableLiveData<CouponBean>()
}
