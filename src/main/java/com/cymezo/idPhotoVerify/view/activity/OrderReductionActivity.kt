/*
 * Displays the order-reduction layout with a primary-colored status bar and loads no data; its
 * only behavior is finishing when the back icon is tapped.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.idPhotoVerify.R

class OrderReductionActivity : BaseActivity() {
    override fun initEvent() {
        val backIV: ImageView = findViewById(R.id.iv_back)
        backIV.setOnNoMultiClick {
            setAction {
                // Finishing returns to whichever screen started this one.
                finish()
            }
        }
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init()
    }

    override fun getView(): Int {
        return R.layout.activity_reduction_order
    }

    override fun initUI() {
    }

}
