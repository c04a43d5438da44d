/*
 * Lists the user's coupons from LoginViewModel in a RecyclerView, and on a tap either returns the
 * coupon or goes home. The progress dialog is shown before requestCoupons and closed by the
 * getCoupons observer whatever the code. A 200 answer replaces the whole list, and the empty text
 * shows when nothing is left.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.ActivityStack
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.CouponDetailBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.CouponAdapter
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.LoginViewModel

/**
 * The user's coupons. Opened for an order (started for a result, or "mark" = "order") a tapped
 * coupon is handed back as the "coupon" extra; otherwise it leads back to the home screen to make
 * a photo with it.
 */
class CouponActivity : BaseActivity() {

    private val mModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginVMFactory()).get(LoginViewModel::class.java)
    }
    private val mList = arrayListOf<CouponDetailBean>()
    private val mAdapter by lazy { CouponAdapter(this, R.layout.item_coupon, mList) }
    private var mMark = ""

    override fun getView(): Int = R.layout.activity_coupon

    override fun initUI() {
        mMark = intent.getStringExtra("mark") ?: ""
        val rv = findViewById<RecyclerView>(R.id.rv_coupon)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        mAdapter.setOnCouponClickListener(object : CouponAdapter.CouponClickListener {
            override fun onCouponClick(coupon: CouponDetailBean) {
                // callingActivity is non-null only when the screen was started for a result, so
                // either that or the "order" mark returns the coupon to the caller.
                if (mMark == "order" || callingActivity != null) {
                    setResult(RESULT_OK, Intent().putExtra("coupon", coupon))
                    finish()
                } else {
                    // Otherwise the tap calls setMainIndex(0) and finishAllExceptFirst on the
                    // activity stack, with no result set.
                    MainActivityKt.setMainIndex(0)
                    ActivityStack.finishAllExceptFirst()
                }
            }
        })
        mModel.getCoupons().observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                mList.clear()
                // A null result or coupon list leaves the list empty, which the tv_empty check
                // then shows; an error answer keeps the old items.
                it.result?.coupons?.let { list -> mList.addAll(list) }
                mAdapter.notifyDataSetChanged()
                findViewById<View>(R.id.tv_empty).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            } else {
                LogUtils.showMainThreadToast(it.error ?: "加载数据出错，请重试！")
            }
        })
        ProgressDialogHelper.showProgressWithLifecycle(this)
        mModel.requestCoupons()
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // the coupon packs bought (CouponListActivity), as the recharge screen leads to its records
        findViewById<View>(R.id.tv_coupon_record).setOnClickListener {
            startActivity(Intent(this, CouponListActivity::class.java))
        }
    }
}
