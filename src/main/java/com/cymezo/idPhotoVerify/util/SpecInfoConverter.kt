/*
 * Converts a SpecInfo into a SpecsInfoBean. Pixel sizes are cast to String and parsed to ints, mm
 * sizes go through toInt, and the spec id is copied. Background colors are copied into
 * BackgroundColorBean objects and stored in backColor as one Gson JSON string. A missing
 * photo_params, mm_size, background_color, enc_color or start_color throws NullPointerException at
 * its !!, and a non-String px_size entry throws ClassCastException.
 */
package com.cymezo.idPhotoVerify.util

import com.google.gson.Gson
import com.cymezo.baselibrary.model.SpecInfo
import com.cymezo.baselibrary.model.SpecsInfo.ResultBean.SpecsInfoBean.BackgroundColorBean
import com.cymezo.idPhotoVerify.db.SpecsInfoBean

object SpecInfoConverter {
    fun toSpecsInfoBean(specInfo: SpecInfo): SpecsInfoBean {
        val backColorBeans = arrayListOf<BackgroundColorBean>()
        val specsInfoBean = SpecsInfoBean()
        specsInfoBean.pxSize = listOf(
            (specInfo.photo_params!!.px_size[0] as String).toInt(),
            (specInfo.photo_params!!.px_size[1] as String).toInt()
        )
        specsInfoBean.mmSize = listOf(
            specInfo.photo_params!!.mm_size!![0].toInt(),
            specInfo.photo_params!!.mm_size!![1].toInt()
        )
        specsInfoBean.specId = specInfo.photo_params!!.spec_id
        specInfo.photo_params!!.background_color!!.forEach {
            val colorBean = BackgroundColorBean()
            colorBean.color_name = it.color_name
            colorBean.enc_color = it.enc_color!!
            colorBean.start_color = it.start_color!!
            backColorBeans.add(colorBean)
        }
        specsInfoBean.backColor = Gson().toJson(backColorBeans)
        return specsInfoBean
    }
}
