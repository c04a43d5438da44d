/*
 * Screen offering discount and recharge choices with a white status bar. It reads "from" and
 * "mark" from the launching intent, and the discount row uses them to pick how CouponActivity
 * opens. A long press on the tips text hands fixed text to ClipboardUtils. The agreement row opens
 * RechargeActivity.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.AnalyticsTracker
import com.cymezo.baselibrary.media.ClipboardUtils
import com.cymezo.idPhotoVerify.R
import kotlinx.android.synthetic.main.activity_discount_choose.*

class DiscountChooseActivity : BaseActivity() {
    // Falls back to "mark" when the intent carries no "mark" extra, and is forwarded to
    // CouponActivity only on the "center" path.
    var mark ="mark"
    override fun getView(): Int {
        return R.layout.activity_discount_choose;
    }

    override fun initUI() {
        getWindow().statusBarColor=Color.WHITE
        mFrom=intent.getStringExtra("from")?:"login"
        mark = intent.getStringExtra("mark")?:"mark"

    }

    override fun initEvent() {
        // Returning true consumes the long press so no ordinary click also fires.
        tv_agreement_tips.setOnLongClickListener {
            ClipboardUtils.copyToClipboard(
                this,
                "",
                "example_wechat ",
                "微信号复制成功"
            )
            return@setOnLongClickListener true
        }
        ll_discount.setOnNoMultiClick {
            setAction{
                AnalyticsTracker.trackEvent("", "")
                Log.d("123456",mFrom)
                // With from = "center", CouponActivity starts as a plain launch carrying mark.
                // With the default "login" or any other value, it starts for a result with request
                // code 110 and no mark.
                if(mFrom=="center"){
                    var nIntent = Intent(this@DiscountChooseActivity, CouponActivity::class.java)
                    nIntent.putExtra("mark",mark)
                    startActivity(nIntent)
                }
                else
                startActivityForResult(Intent(this@DiscountChooseActivity, CouponActivity::class.java),110)
            }
        }
        ll_agreement.setOnNoMultiClick {
            setAction{
                AnalyticsTracker.trackEvent("", "")
                startActivity(Intent(this@DiscountChooseActivity, RechargeActivity::class.java))
            }
        }
    }
    // Assigned in initUI before any click can read it, so its initial value matters only if that
    // never runs.
    var mFrom = "login"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Every key is consumed; only the back key navigates back.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            onBackPressed()
        }
        return true
    }
}
