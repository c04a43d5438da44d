/*
 * Supplies a new, empty MutableLiveData holding a list of IdCutResponstAwaitBean on every invoke,
 * as a no-argument factory.
 */
package com.cymezo.idPhotoVerify.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cymezo.baselibrary.model.IdCutResponstAwaitBean
import kotlin.jvm.functions.Function0

object CutResponseBeanProvider : Function0<MutableLiveData<List<IdCutResponstAwaitBean>>> {
    override fun invoke(): MutableLiveData<List<IdCutResponstAwaitBean>> = MutableLiveData()
}
