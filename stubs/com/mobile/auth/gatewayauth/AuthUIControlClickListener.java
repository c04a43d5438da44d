// Stand-in for the Aliyun one-tap phone login SDK (sign-in service, not served): clicks on the login page, which never shows here.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
