/*
 * Switches the activity's selection to the base type: selectAigctype becomes 0, the base box gets
 * the highlighted look and the AIGC box the plain one, and then prices are refreshed.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idPhotoVerify.R

/**  选中基础类型并刷新价格 */
class BaseTypeSelector(private val activity: SavePreviewPrintActivity) : (View?) -> Unit {
    fun selectBaseType(view: View?) {
        activity.selectAigctype = 0
        activity.findViewById<ConstraintLayout>(R.id.conBase)
            .setBackgroundResource(R.drawable.bg_4710ed_4)
        activity.findViewById<TextView>(R.id.txtBase).setTextColor(Color.parseColor("#FFFFFF"))
        activity.findViewById<ConstraintLayout>(R.id.conAigc)
            .setBackgroundResource(R.drawable.bg_f5f7fa_e5e5ea_4)
        activity.findViewById<TextView>(R.id.txtAigc).setTextColor(Color.parseColor("#303133"))
        // Runs only after the flag and styles are updated, so the refresh follows the new choice.
        activity.initPrice()
    }

    /**
     * Lets an instance serve as a click handler; the view argument is passed on but never read.
     */
    override fun invoke(p1: View?) {
        selectBaseType(p1)
    }


}
