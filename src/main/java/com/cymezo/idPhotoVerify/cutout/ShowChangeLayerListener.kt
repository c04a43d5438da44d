/*
 * Opens the change-layer dialog. It hides the toolbar, gives the activity's selected colour to
 * every layer whose text equals the cached "text" value, then passes a reversed copy of mLayers to
 * mChangeLayerDialog.
 */
package com.cymezo.idPhotoVerify.cutout

import android.view.View
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.CacheUtil

class ShowChangeLayerListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = showChangeLayerDialog(view)

    fun showChangeLayerDialog(v: View?) {
        activity.findViewById<View>(R.id.toolbar).visibility = View.GONE
        for (layer in activity.mLayers){
            if (layer.text == CacheUtil.getString("text")){
                layer.color = activity.mSelectedColor //修改字体图层的颜色
            }
        }
        val list = arrayListOf<Layer>()
        list.clear()
        // The list is reversed so the last layer comes first: [a, b, c] becomes [c, b, a]. mLayers
        // itself keeps its order.
        for (layer in activity.mLayers.reversed()) {
            list.add(layer)
        }
        activity.mChangeLayerDialog.setList(list)
        activity.mChangeLayerDialog.show(activity.supportFragmentManager, "change_layer_dialog")
    }

}
