package com.cymezo.idPhotoVerify.util;

import android.content.Context;
import android.content.Intent;

import com.cymezo.baselibrary.media.LogUtils;

/**
 * Opens other apps.
 */
public final class AppUtils {

    /** Opens WeChat, or says that it is not installed. */
    public static void openWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            LogUtils.INSTANCE.showInfoToast("未安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
