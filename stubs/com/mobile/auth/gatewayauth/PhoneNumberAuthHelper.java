// Stand-in for the Aliyun one-tap phone login SDK (sign-in service, not served): one-tap login is unavailable here,
// so every check and token request answers onTokenFailed and the app falls back to its SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    /** The failure answer: a code other than the quit code 700000, with a message. */
    static final String UNAVAILABLE = "{\"code\":\"600008\",\"msg\":\"one-tap login is not available here (stand-in)\"}";

    private static PhoneNumberAuthHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    /** Answers (later, on the main thread, as the SDK does) that the environment cannot do one-tap login. */
    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    /**
     * The timeout is ignored: the failure is posted at once, with no network request as the SDK
     * makes.
     */
    public void getLoginToken(Context context, int timeoutMillis) {
        fail();
    }

    /** The login page is never shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void fail() {
        TokenResultListener l = listener;
        if (l != null) main.post(() -> l.onTokenFailed(UNAVAILABLE));
    }
}
