/*
 * Singleton supplier that builds a new mutable list of six SpecColorBean entries on every call, so
 * one caller's changes never reach another caller's list.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.cymezo.baselibrary.model.SpecColorBean

object SearchActivityMColors2 : () -> MutableList<SpecColorBean> {
    override fun invoke(): MutableList<SpecColorBean> {
        // In the first four entries both numeric fields hold the same value; only the last two
        // entries give them different values.
        return mutableListOf(
            SpecColorBean("", 4427483, 4427483),
            SpecColorBean("", 16777215, 16777215),
            SpecColorBean("", 16711680, 16711680),
            SpecColorBean("", 2118526, 2118526),
            SpecColorBean("", 13429244, 6731250),
            SpecColorBean("", 10857149, 6580604)
        )
    }
}
