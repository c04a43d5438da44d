/*
 * Supplies a fixed list of six SpecColorBean entries, each built from a string and two integers,
 * and builds a new list on every invoke call.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.model.SpecColorBean

private object HomeFragmentColors : Function0<List<SpecColorBean>> {
    override fun invoke(): List<SpecColorBean> {
        // The first four entries repeat one integer in both positions, while the last two pass
        // different values, so code reading the two values separately sees a difference only for
        // those two entries.
        val image = listOf(
            SpecColorBean(
                "",
                4427483,
                4427483
            ),
            SpecColorBean(
                "",
                16777215,
                16777215
            ),
            SpecColorBean(
                "",
                16711680,
                16711680
            ),
            SpecColorBean(
                "",
                2118526,
                2118526
            ),
            SpecColorBean(
                "",
                13429244,
                6731250
            ),
            SpecColorBean(
                "",
                10857149,
                6580604
            )
        )
        return image
    }
}
