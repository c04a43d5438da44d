package com.cymezo.idPhotoVerify.cutout

import android.view.View
import com.cymezo.baselibrary.model.Layer
import com.cymezo.idPhotoVerify.util.CacheUtil

class ShowChangeLayerListener(private val activity: CutoutActivity) : (View?) -> Unit {
    override fun invoke(view: View?) = showChangeLayerDialog(view)

    fun showChangeLayerDialog(v: View?) {
        activity.toolbar?.visibility = View.GONE
        for (layer in activity.layers){
            if (layer.text == CacheUtil.getString("text")){
                layer.color = activity.selectedColor //修改字体图层的颜色
            }
        }
        val list = arrayListOf<Layer>()
        list.clear()
        for (layer in activity.layers.reversed()) {
            list.add(layer)
        }
        activity.changeLayerDialog.setList(list)
        activity.changeLayerDialog.show(activity.supportFragmentManager, "change_layer_dialog")
    }

}
