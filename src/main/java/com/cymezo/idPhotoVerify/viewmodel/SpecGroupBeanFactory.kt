/*
 * Shares one lazily created LiveData list of spec groups; its value stays null until posted.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.idPhotoVerify.db.SpecGroupBean

val specGroupBean: MutableLiveData<List<SpecGroupBean>> by lazy {
    MutableLiveData<List<SpecGroupBean>>()
}
