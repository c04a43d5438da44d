package com.cymezo.idPhotoVerify.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cymezo.idPhotoVerify.IDApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's answer to a sign-in or a share, handed on as the local broadcast the screens listen for:
 * "1" for a sign-in (the code and errCode), "2" for a share (errCode).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IDApplication.wxApi.handleIntent(intent, this)
        // This screen has no layout of its own; it only relays the answer and closes right after
        // handing the intent on.
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only a sign-in answer carries a code. Every other kind of response, not only shares,
        // goes out as "2" with just its errCode.
        val answer = if (resp is SendAuth.Resp) Intent("1").putExtra("code", resp.code) else Intent("2")
        LocalBroadcastManager.getInstance(this).sendBroadcast(answer.putExtra("errCode", resp.errCode))
    }
}
