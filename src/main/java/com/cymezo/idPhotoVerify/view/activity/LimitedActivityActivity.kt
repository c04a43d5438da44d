/*
 * Runs a two-step share promotion screen. On start it asks the view model for the free-activity
 * data, then colours the step icons, connector bars, dots and labels from the returned state.
 * Tapping the image button registers a local receiver and then shares a mini program carrying the
 * returned encryption_str. When a broadcast arrives with errCode 0, the receiver posts that string
 * back through the view model, and the share-result LiveData then repaints step one as done. The
 * receiver field is shared between the tap handler, which replaces it, and onDestroy, which
 * unregisters it.
 */
package com.cymezo.idPhotoVerify.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.cymezo.baselibrary.base.BaseActivity
import com.cymezo.baselibrary.base.setOnNoMultiClick
import com.cymezo.baselibrary.media.LogUtils
import com.cymezo.idPhotoVerify.R
import com.cymezo.idPhotoVerify.util.InjectorUtil
import com.cymezo.idPhotoVerify.util.WxShareHelper
import com.cymezo.idPhotoVerify.viewmodel.ActivityViewModel
import com.tencent.mm.opensdk.modelbase.BaseResp

import kotlinx.android.synthetic.main.activity_limited_activity.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class LimitedActivityActivity : BaseActivity() {


    /**
     * The view model is created lazily on first use in initUI. Because it is scoped to this
     * activity through the provider, the same instance is kept across configuration changes.
     */
    private val mModel: ActivityViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getActivityVMFactory()).get(ActivityViewModel::class.java)
    }
    /**
     * This is only assigned by the free-activity observer. It stays null until the first response
     * arrives, so taps made before then share nothing.
     */
    var encryption_str: String? = null
    private var promocode: String? = null
    override fun getView(): Int {
        return R.layout.activity_limited_activity
    }

    override fun initStatus() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init()

    }

    override fun initUI() {
        // This only starts the request. The result reaches the screen through getActivityFreeData,
        // which initEvent observes.
        mModel.requestActivityFree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // This unregisters the receiver left by the most recent tap. Clearing the field afterwards
        // keeps a later call from unregistering the same receiver twice.
        wechatShareReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        wechatShareReceiver = null
        super.onDestroy()
    }

    override fun initEvent() {
        //去分享哦


        imgBtn.setOnNoMultiClick {

            setAction {
                if (encryption_str != null) {
                    wechatShareReceiver?.let { LocalBroadcastManager.getInstance(this@LimitedActivityActivity).unregisterReceiver(it) }
                    wechatShareReceiver = WechatShareReceiver()
                    // The receiver listens only for local broadcasts with action "2", which the
                    // WeChat share result is expected to arrive on. Each tap replaces the earlier
                    // receiver, so only one stays registered.
                    LocalBroadcastManager.getInstance(this@LimitedActivityActivity).registerReceiver(wechatShareReceiver!!, IntentFilter("2"))
                    WxShareHelper.shareMiniProgram(this@LimitedActivityActivity, "ss", "sss2", null, encryption_str!!)//分享小程序
                }
            }
        }
        //获取分享encryption_str
        mModel.getActivityFreeData().observe(this, Observer {
            encryption_str = it.data?.encryption_str

            promocode = it.data?.promotion_code
            // "participate" lights step one and dims step two, and "promoted" lights both. Any
            // other value, including null data, dims both. Full labels use #303133, and dimmed
            // ones use the same colour with 0x66 alpha, which is about 40% opacity.
            if (it.data?.activity_state == "participate") {
                imgStep1.setImageResource(R.mipmap.icon_share_step_1_yes)
                v1.setBackgroundResource(R.drawable.bg_ff4540_2)
                point1.setBackgroundResource(R.drawable.bg_ffc0c0_ff4540_12)
                imgStep2.setImageResource(R.mipmap.icon_share_step_2_no)
                v2.setBackgroundResource(R.drawable.bg_ffc0c0_2)
                point2.setBackgroundResource(R.drawable.bg_ffc0c0_ffefef_12)
                txtt1.setTextColor(Color.parseColor("#303133"))
                txtt2.setTextColor(Color.parseColor("#66303133"))
            } else if (it.data?.activity_state == "promoted") {
                imgStep1.setImageResource(R.mipmap.icon_share_step_1_yes)
                v1.setBackgroundResource(R.drawable.bg_ff4540_2)
                point1.setBackgroundResource(R.drawable.bg_ffc0c0_ff4540_12)
                imgStep2.setImageResource(R.mipmap.icon_share_step_2_yes)
                v2.setBackgroundResource(R.drawable.bg_ff4540_2)
                point2.setBackgroundResource(R.drawable.bg_ffc0c0_ff4540_12)
                txtt1.setTextColor(Color.parseColor("#303133"))
                txtt2.setTextColor(Color.parseColor("#303133"))
            } else {
                imgStep1.setImageResource(R.mipmap.icon_share_step_1_no)
                v1.setBackgroundResource(R.drawable.bg_ffc0c0_2)
                point1.setBackgroundResource(R.drawable.bg_ffc0c0_ffefef_12)
                imgStep2.setImageResource(R.mipmap.icon_share_step_2_no)
                v2.setBackgroundResource(R.drawable.bg_ffc0c0_2)
                point2.setBackgroundResource(R.drawable.bg_ffc0c0_ffefef_12)
                txtt1.setTextColor(Color.parseColor("#66303133"))
                txtt2.setTextColor(Color.parseColor("#66303133"))
            }
        })

        //分享完回调
        mModel.getShareResult().observe(this, Observer {
            // Whatever value is emitted, this paints the same look as the "participate" branch. A
            // successful submitShare therefore marks step one done without fetching the activity
            // data again.
            imgStep1.setImageResource(R.mipmap.icon_share_step_1_yes)
            v1.setBackgroundResource(R.drawable.bg_ff4540_2)
            point1.setBackgroundResource(R.drawable.bg_ffc0c0_ff4540_12)
            imgStep2.setImageResource(R.mipmap.icon_share_step_2_no)
            v2.setBackgroundResource(R.drawable.bg_ffc0c0_2)
            point2.setBackgroundResource(R.drawable.bg_ffc0c0_ffefef_12)
            txtt1.setTextColor(Color.parseColor("#303133"))
            txtt2.setTextColor(Color.parseColor("#66303133"))
        })

    }


    /*
  * 微信分享完成的回调
  * */
    var wechatShareReceiver: WechatShareReceiver? = null

    /**
     * This is an inner class so that it can read the activity's current encryption_str and call
     * its mModel when the broadcast arrives.
     */
    inner class WechatShareReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code: String? = intent.getStringExtra("code")
            // If the intent has no errCode extra, the value falls back to the cancel code, so a
            // bare broadcast is treated as a failed share. Only errCode 0 leads to a submission.
            val errCode: Int = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)
            LogUtils.logError("sfy::onReceive::code${code}")
            LogUtils.logError("sfy::onReceive::errCode${errCode}")
            if (errCode == 0) {
                // The string is read when the broadcast arrives, not when the share started. If it
                // is null or empty at that moment, no request is sent.
                if (!encryption_str.isNullOrEmpty()) {
                    var jsonObject = JsonObject()
                    jsonObject.addProperty("encryption_str", encryption_str)
                    val jsonString: String = jsonObject.toString()
                    // The body is a JSON object with a single key, for example
                    // {"encryption_str":"abc"}, sent with a UTF-8 JSON media type.
                    val json: RequestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())
                    mModel.submitShare(json)
                }
            }
        }


    }


}
