/*
 * Shows the free-share layout: a header image sized from the screen width, a scroll area pulled up
 * to overlap it, a link to an app market and a link to a customer-service web page. initUI does
 * the sizing, initEvent wires both links through setOnNoMultiClick, and onCreate turns off light
 * status-bar mode.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.APKUtil
import com.cymezo.idPhotoVerify.util.ContextHelper
import com.cymezo.idPhotoVerify.util.DisplayUtil
import kotlinx.android.synthetic.main.activity_free_share.*

class FreeShareActivity : BaseActivity() {
    override fun getView(): Int {
        return R.layout.activity_free_share
    }
    override fun changeWindowStyle() {
        super.changeWindowStyle()
        setTheme(R.style.AppTheme_Custom)
    }
    override fun initUI() {
        val imgLayoutParams =
                img.getLayoutParams()
        // Keeps a 690:202 width-to-height ratio over the screen width less 32dp. For example, a
        // screen 1080px wide at density 3 gives (1080-96)*202/690 ≈ 288px.
        val imgHeight =
                ((DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, 32)) * (202.toDouble() / 690)).toInt()

        imgLayoutParams.height = imgHeight
        img.setLayoutParams(imgLayoutParams)
        val scrollLayoutParams =
                scrow.getLayoutParams()
        (scrollLayoutParams as LinearLayout.LayoutParams).topMargin = - (imgHeight * (28.toDouble() / 202)).toInt()
        scrow.setLayoutParams(scrollLayoutParams)
    }


    override fun initStatus() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .init()
    }

    override fun initEvent() {
        txtMarket.setOnNoMultiClick {
            setAction {
                APKUtil.goToMarket(this@FreeShareActivity,object : APKUtil.ShareToMarket {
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
        txtService.setOnNoMultiClick {
            setAction {
                showWechatDialog()
            }
        }

    }

    /**
     * 打开在线客服页面
     */
    fun showWechatDialog() {
        ContextHelper.openUrl("https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID", this@FreeShareActivity, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false turns light mode off, so status-bar icons are drawn light.
        BarUtils.setStatusBarLightMode(this@FreeShareActivity,false)
    }
    
}
