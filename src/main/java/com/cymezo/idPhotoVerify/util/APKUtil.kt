package com.cymezo.idPhotoVerify.util

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cymezo.baselibrary.media.LogUtils

/** Opens this app's page in an app market, to rate or update it. */
object APKUtil {

    private const val QQ_MARKET = "com.tencent.android.qqdownloader"

    interface ShareToMarket {
        fun onQQMarketSuccess()
        fun onOtherMarketSuccess()
        fun onFailed()
    }

    interface UpdateDialogListener

    /** Prefers the Tencent market when it is installed, else any market that takes the link. */
    fun goToMarket(context: Context, callback: ShareToMarket) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val qq = Intent(intent).setPackage(QQ_MARKET)
        try {
            if (qq.resolveActivity(context.packageManager) != null) {
                context.startActivity(qq)
                callback.onQQMarketSuccess()
            } else if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                callback.onOtherMarketSuccess()
            } else {
                callback.onFailed()
            }
        } catch (e: ActivityNotFoundException) {
            callback.onFailed()
        }
    }

    /** Asks whether to rate the app, and opens the market on yes. */
    fun showDialog(context: Context, listener: UpdateDialogListener) {
        AlertDialog.Builder(context)
            .setMessage("喜欢我们的应用吗？去应用市场给我们评分吧")
            .setPositiveButton("去评分") { dialog, _ ->
                dialog.dismiss()
                goToMarket(context, object : ShareToMarket {
                    override fun onQQMarketSuccess() {}
                    override fun onOtherMarketSuccess() {}
                    override fun onFailed() {
                        LogUtils.showInfoToast("未找到应用市场")
                    }
                })
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
