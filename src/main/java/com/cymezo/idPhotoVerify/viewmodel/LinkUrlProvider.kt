/*
 * Each call creates a new MutableLiveData holding a nullable PhotographyBean, with no value set at
 * first. INSTANCE is one shared factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.PhotographyBean

class LinkUrlProvider : Function0<MutableLiveData<PhotographyBean?>> {
    override fun invoke() = MutableLiveData<PhotographyBean?>()

    companion object {
        val INSTANCE = LinkUrlProvider()
    }
}
