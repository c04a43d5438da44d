package com.cymezo.idPhotoVerify.view.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.baselibrary.media.ProgressDialogHelper
import com.cymezo.baselibrary.model.BalanceResult
import com.cymezo.baselibrary.model.UserInfoBean
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.adapter.AdapterRechargeList
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.viewmodel.ReChargeViewModel
import kotlinx.android.synthetic.main.activity_recharge_list.*
import org.koin.java.KoinJavaComponent.inject
import java.util.Locale

class RechargeListActivity : BaseActivity() {

    /**
     * Zero-based page index sent with each order request. Load-more raises it before the request,
     * and the observer lowers it again when that page fails or comes back empty, so the next
     * load-more asks for the same index. Example: page 2 returns no rows, mPage drops to 1, and
     * the next load-more requests 2 again.
     */
    var mPage = 0
    /**
     * Created lazily through the injector factory the first time initViewModel or a fetch call
     * reads it.
     */
    private val mModel: ReChargeViewModel by lazy {
        ViewModelProviders.of(
            this,
            InjectorUtil.getRechargeVMFactory()
        ).get(ReChargeViewModel::class.java)
    }

    /**
     * Tells the order observer whether the pending response answers a pull-to-refresh (replace the
     * list, finish refresh) or a load-more (append, finish load-more).
     */
    private var mIsRefreshing = true

    /**
     * Order category passed to fetchOrder. "recharge" selects adapter type 1 and any other value
     * selects type 2.
     */
    private var mTpye = "recharge"

    private var mBeforeTpye = "recharge"
    /**
     * The adapter holds this same list, so the observer's clear and addAll become visible after
     * notifyDataSetChanged.
     */
    private var mList = arrayListOf<BalanceResult>()
    private val mAdapter: AdapterRechargeList by lazy {
        AdapterRechargeList(this, R.layout.item_recharge_list, mList)
    }
    override fun getView(): Int {
        return R.layout.activity_recharge_list
    }

    private val userInfoBean: UserInfoBean by inject(UserInfoBean::class.java)

    private fun initViewModel() {
        mModel.balanceFee.observe(this, Observer {
            ProgressDialogHelper.dismiss()
            if (it.code == 200) {
                // Amounts are integers in hundredths: the whole part is value / 100 and the
                // remainder is value % 100, so 1234 gives 12 and 34.
                tv_recharge_fee.text = String.format(
                    Locale.CHINA,
                    "",
                    "${it.recharge_fee / 100}",
                    it.recharge_fee % 100
                )

                tv_extend_fee.text =
                    String.format(Locale.CHINA, "", "${it.extend_fee / 100}", it.extend_fee % 100)
            } else {
                // Clearing this text on failure lets the next tap on the top row request the fees
                // again.
                tv_extend_fee.text = ""
                LogUtils.showMainThreadToast(it.error ?: "")
            }
        })
        // Each response first closes the spinner that matches mIsRefreshing, then replaces or
        // appends rows.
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
                    // An empty load-more page means no further data. Undoing the increment keeps
                    // mPage at the last page that had rows.
                    if (it.result.isNullOrEmpty()) {
                        mPage--
                    }
                }
                mAdapter.setType(if (mTpye == "recharge") 1 else 2)
                mList.addAll(it.result.orEmpty())
                mAdapter.notifyDataSetChanged()
                // The empty view replaces the refresh layout only when the whole combined list is
                // empty, not when just the latest page is.
                if (mList.isNullOrEmpty()) {
                    tv_empty.visibility = View.VISIBLE

                    srl_recharge.visibility = View.GONE
                } else {
                    tv_empty.visibility = View.GONE
                    srl_recharge.visibility = View.VISIBLE
                }
            } else {
                // A refresh always asks for page 0, so only a failed load-more needs its page
                // rolled back.
                if (!mIsRefreshing) {
                    mPage--
                }
                LogUtils.showMainThreadToast(it.error ?: "")
            }

        })
    }

    override fun initEvent() {
        // A tap starts a fee fetch with a progress dialog only while the extend-fee text is empty.
        // Otherwise it returns at once.
        ll_recharge_list_top.setOnNoMultiClick {
            setAction {
                if (tv_extend_fee.text.toString() != "") {
                    return@setAction
                }
                ProgressDialogHelper.showProgressWithLifecycle(this@RechargeListActivity)
                mModel.fetchFee()
            }
        }
        srl_recharge.setOnRefreshListener {
            mPage = 0
            mModel.fetchOrder(mTpye, mPage)
            mIsRefreshing = true
            srl_recharge.finishRefresh(20000)
        }

        srl_recharge.setOnLoadMoreListener {
            mIsRefreshing = false
            // Pre-increment, so the request carries the next page index and mPage already holds it
            // when the response arrives.
            mModel.fetchOrder(mTpye, ++mPage)
            srl_recharge.finishLoadMore(20000)
        }

        tv_recharge_type.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                if (mTpye == "recharge") {
                    return@setAction
                }
                // Switching is ignored while the layout is finishing or opening, so a new
                // autoRefresh never starts over a running animation.
                if (srl_recharge.getState().isFinishing || srl_recharge.getState().isOpening) {
                    return@setAction
                }
                mAdapter.setType(1)
                mBeforeTpye = "extend"
                mTpye = "recharge"
                mPage = 0
                // Starts a refresh, which runs the refresh listener; that listener resets the page
                // to 0 and fetches with the newly set mTpye.
                srl_recharge.autoRefresh()
                tv_extend_type.setTextColor(resources.getColor(R.color.textColor56))
                tv_recharge_type.setTextColor(resources.getColor(R.color.textColor))

            }
        }
        tv_extend_type.setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                if (mTpye == "extend") {
                    return@setAction
                }
                if (srl_recharge.getState().isFinishing || srl_recharge.getState().isOpening) {
                    return@setAction
                }
                mAdapter.setType(2)
                mBeforeTpye = "recharge"
                mTpye = "extend"
                mPage = 0
                srl_recharge.autoRefresh()
                tv_extend_type.setTextColor(resources.getColor(R.color.textColor))
                tv_recharge_type.setTextColor(resources.getColor(R.color.textColor56))

            }
        }
    }

    override fun initUI() {
        window.statusBarColor = Color.WHITE
        rv_recharge.adapter = mAdapter
        // Observers are registered here before the fee fetch and first refresh below, so their
        // results update the views.
        initViewModel()
        mModel.fetchFee()
        srl_recharge.autoRefresh()
        // The balance comes from the injected user bean. The !! throws if its result is null.
        tv_over_price.text =
            String.format(
                Locale.CHINA,
                "",
                "${userInfoBean.result!!.balance / 100}",
                userInfoBean.result!!.balance % 100
            )
    }

    override fun onBackPressed() {
        AnalyticsTracker.trackEvent("", "")
        finish()
    }

    /**
     * Returns true for every key, so keys other than back get no default handling here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return true
    }

}
