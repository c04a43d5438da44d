/*
 * Shows the evaluation layout with a back button that closes the screen and a button that sends
 * the user to an app market through APKUtil.goToMarket. Both taps are registered with
 * setOnNoMultiClick, and the work runs inside setAction.
 */
package com.cymezo.idPhotoVerify.view.activity

import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.APKUtil
import kotlinx.android.synthetic.main.activity_evaluation.*

class EvaluationActivity : BaseActivity(){

    override fun getView(): Int {
        return R.layout.activity_evaluation
    }

    override fun initUI() {

    }

    override fun initStatus() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .init()
    }

    override fun initEvent() {
        iv_back.setOnNoMultiClick {
            setAction {
                finish()
            }
        }

        iv_button.setOnNoMultiClick {
            setAction {
                upVersion ()
            }
        }
    }

    // Only failure gives feedback: onFailed shows a toast saying no app market was found. Both
    // success callbacks are empty, so nothing more happens here once a market opens.
    private fun upVersion (){
        APKUtil.goToMarket(this,object : APKUtil.ShareToMarket {
            override fun onFailed() {
                LogUtils.showInfoToast("未找到应用市场")
            }

            override fun onQQMarketSuccess() {
            }

            override fun onOtherMarketSuccess() {
            }

        })
    }

}
