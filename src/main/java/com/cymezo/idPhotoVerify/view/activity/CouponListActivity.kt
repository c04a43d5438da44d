/*
 * Shows a paged order list with pull-to-refresh and load-more. Refresh resets mPage to 0 and
 * load-more advances it, and both set mIsRefreshing before the single orderBean observer handles
 * the response. That flag decides whether the observer clears the list or appends to it, and on
 * load-more whether to roll the page back. initUI registers the observer before calling
 * autoRefresh.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.model.BalanceResult
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterRechargeList
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.ReChargeViewModel
import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponListActivity : BaseActivity() {
    private val mModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getRechargeVMFactory()).get(ReChargeViewModel::class.java)
    }
    // Shared with mAdapter by reference; the observer changes it in place and then notifies the
    // adapter.
    private var mList = arrayListOf<BalanceResult>()
    private val mAdapter by lazy {
        AdapterRechargeList(this, R.layout.item_recharge_list, mList)
    }
    private var mPage = 0//订单数据的页码
    private var mIsRefreshing = true//记录数据是刷新还是加载标志
    override fun getView(): Int {
        return R.layout.activity_coupon_list
    }

    override fun initEvent() {
        srl_recharge.setOnRefreshListener {
            mPage = 0
            mModel.fetchOrderPage(mPage)
            mIsRefreshing = true
            srl_recharge.finishRefresh(20000)
        }
        srl_recharge.setOnLoadMoreListener {
            mIsRefreshing = false
            // The page is raised before the fetch, so from page 0 load-more asks for page 1; the
            // observer lowers it again on an empty or failed page so the next load-more retries
            // that page.
            mModel.fetchOrderPage(++mPage)
            srl_recharge.finishLoadMore(20000)
        }
    }

    override fun initUI() {
        this.window.statusBarColor= Color.WHITE
        initViewModel()
        rv_coupon_order.adapter = mAdapter
        //订单列表
        mAdapter.setType(2)
        srl_recharge.autoRefresh()
    }

    private fun initViewModel() {
        mModel.orderBean.observe(this, Observer {
            if (mIsRefreshing) {
                srl_recharge.finishRefresh()
            } else {
                srl_recharge.finishLoadMore()
            }
            if (it.code == 200) {
                if (mIsRefreshing) {
                    mList.clear()
                } else {
                    // True for both a null and an empty result.
                    if (it.result?.isEmpty() != false) {
                        mPage--
                    }
                }
                mList.addAll(it.result.orEmpty())
                mAdapter.notifyDataSetChanged()
                // The empty view replaces the refresh layout only when no rows remain after the
                // merge.
                if (mList.isEmpty()) {
                    tv_empty.visibility = View.VISIBLE
                    srl_recharge.visibility = View.GONE
                } else {
                    tv_empty.visibility = View.GONE
                    srl_recharge.visibility = View.VISIBLE
                }
            } else {
                // A failed refresh keeps page 0, since only load-more advanced it.
                if (!mIsRefreshing) {
                    mPage--
                }
                LogUtils.showMainThreadToast(it.error ?: "加载数据出错，请重试！")
            }
        })
    }

}
