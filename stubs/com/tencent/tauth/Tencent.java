// Stand-in for the QQ Open SDK (sign-in service, not served): QQ cannot be reached, so a login answers cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private Tencent() {
    }

    /**
     * Ignores appId and authorities, which the QQ SDK uses.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** Would hand the QQ login activity's result to the listener; that activity is never started here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** No QQ session can exist. */
    public boolean isSessionValid() {
        return false;
    }

    /** QQ is not installed or reachable here: the login is cancelled at once. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }
}
