/*
 * Hosts an order screen with two radio tabs. The first tab shows an electronic-order child
 * fragment in the order_fragment container, creating it the first time. The second tab opens a web
 * page activity whose URL carries the user's credentials and the payment options. Every tab change
 * goes through switchFragment, and both onResume and onHiddenChanged call it with index 0, so the
 * electronic tab is shown whenever the fragment becomes visible. The isgoResume flag stops these
 * two callbacks from both switching for the same appearance, and a web result of 200 re-checks the
 * electronic radio button.
 */
package com.cymezo.idPhotoVerify.view.fragment

import com.cymezo.baselibrary.base.BaseFragment
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import com.blankj.utilcode.util.FragmentUtils
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.config.AppConfig
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity
import com.cymezo.idPhotoVerify.view.activity.OrderReductionActivity

class OrderFragment : BaseFragment() {
    override fun getViewId(): Int = R.layout.fragment_order
    /**
     * Set true in onResume and cleared by the next onHiddenChanged, so a visibility change that
     * directly follows a resume does not switch a second time.
     */
    private var isgoResume: Boolean = false

    override fun initUI(view: View) {
        requireView().findViewById<RadioButton>(R.id.rb_elec).setOnClickListener {
            switchFragment(0)
        }
        requireView().findViewById<RadioButton>(R.id.rb_print).setOnClickListener {
            switchFragment(1)
        }
    }

    private fun switchFragment(index: Int) {
        // The child is hidden first on both paths; for index 1 it stays hidden while the web
        // activity is on top.
        mElecOrderFragment?.let { FragmentUtils.hide(it) }
        when (index) {
            0 -> {
                AnalyticsTracker.trackEvent("", "")
                // The child is created and added to the child fragment manager only once; later
                // calls just show the same instance.
                if (mElecOrderFragment == null) {
                    mElecOrderFragment = ElecOrderFragment()
                    FragmentUtils.add(childFragmentManager, mElecOrderFragment!!, R.id.order_fragment)
                }
                FragmentUtils.show(mElecOrderFragment!!)
            }
            1 -> {
                AnalyticsTracker.trackEvent("", "")
                val uri = Uri.parse("")
                val builder = uri.buildUpon()
                builder.appendQueryParameter("route_to", "order")
                // The token value has the form "Bearer <userId>:<userKey>", taken from AppConfig.
                builder.appendQueryParameter(
                    "token",
                    "Bearer ${AppConfig.getUserId()}:${AppConfig.getUserKey()}"
                )
                builder.appendQueryParameter("payment", "wechat,alipay")
                val intent = Intent(requireContext(), ComposingWebPageActivity::class.java)
                intent.putExtra("url", builder.toString())
                intent.putExtra("UserAgent", "app/sampleApp")
                // Request code 1 is the one checked in onActivityResult.
                startActivityForResult(intent, 1)
            }
        }
    }

    override fun initEvent() {
        requireView().findViewById<View>(R.id.iv_home_notice).setOnNoMultiClick {
            setAction {
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(requireContext(), OrderReductionActivity::class.java))
            }
        }
    }

    /**
     * Stays null until tab 0 is first shown.
     */
    private var mElecOrderFragment: ElecOrderFragment? = null

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Only resultCode 200 resets the radio buttons to the electronic tab; any other result
            // leaves their state unchanged.
            if (resultCode == 200) {
                requireView().findViewById<RadioButton>(R.id.rb_elec).isChecked = true
                requireView().findViewById<RadioButton>(R.id.rb_print).isChecked = false
            }
        }
    }

    /**
     * onResume 时已标记 isgoResume 并切换过，此处只在未经 onResume 的可见变化时切换
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.logInfo("aaaaaaaaaaaaaaa" + hidden + isVisible + isResumed)
        if (isVisible && isResumed && !isgoResume) {
            switchFragment(0)
        }
        // Reset on every call, so only the first hidden change after a resume is skipped.
        isgoResume = false
    }


    override fun onResume() {
        super.onResume()
        isgoResume = true
        switchFragment(0)
    }
}
