// Stand-in for the Aliyun one-tap phone login SDK (sign-in service, not served): receives the SDK's JSON answers.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
