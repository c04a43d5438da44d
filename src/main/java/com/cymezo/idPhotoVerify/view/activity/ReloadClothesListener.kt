/*
 * Handles a click by setting reloadclouth, showing a reload progress tip and then asking the model
 * to load the clothes again.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.ProgressDialogHelper

class ReloadClothesListener(private val activity: ProductActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        activity.reloadclouth = true
        ProgressDialogHelper.showProgressWithTip(activity, "重新加载正装...")
        activity.mModel.loadClothes()
    }
}
