/*
 * On click, sets the activity's reloadclouth flag, shows a progress dialog, and then asks mModel
 * to load the clothes; the flag is set before loading starts.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.cymezo.baselibrary.media.ProgressDialogHelper

internal class ReloadClothesListener2(private val activity: ProductRefineActivity) : (View?)->Unit {
    override fun invoke(view: View?) {
        reloadClothes(view)
    }


    private fun reloadClothes(view: View?) {
        activity.reloadclouth =true;
        ProgressDialogHelper.showProgressWithTip(activity, "")
        activity.mModel.loadClothes()
    }
}
