/*
 * Hosts OrderFragment in fl_order and closes when the back icon is tapped.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.view.fragment.OrderFragment

/** My orders: hosts OrderFragment (electronic orders, and the print orders' web page). */
class OrderListActivity : BaseActivity() {

    override fun getView(): Int = R.layout.activity_order_list

    override fun initUI() {
        // Adds the fragment only when none is attached, so a recreated activity whose fragment
        // manager restored it does not stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_order) == null) {
            FragmentUtils.add(supportFragmentManager, OrderFragment(), R.id.fl_order)
        }
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
