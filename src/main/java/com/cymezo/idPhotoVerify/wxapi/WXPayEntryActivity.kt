/*
 * Receives WeChat Pay's reply and passes its errCode on as a local broadcast, so the screen that
 * started the payment learns the outcome through its own receiver.
 */
package com.cymezo.idPhotoVerify.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.idPhotoVerify.IDApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** WeChat Pay's answer, handed on as the local broadcast "wechat_payment_action" (code: 0 paid, -2 cancelled). */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the intent to the WeChat API with this activity as the handler, then finishes,
        // since the activity shows nothing itself.
        IDApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("wechat_payment_action").putExtra("code", resp.errCode))
    }
}
