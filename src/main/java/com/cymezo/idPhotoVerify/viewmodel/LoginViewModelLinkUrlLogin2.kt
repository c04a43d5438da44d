/*
 * Builds a new MutableLiveData for PhotographyBean with no value set; each call returns a separate
 * instance.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData

import com.cymezo.baselibrary.model.PhotographyBean

internal fun getLinkUrlLogin(): MutableLiveData<PhotographyBean> {
    return MutableLiveData<PhotographyBean>()
}
