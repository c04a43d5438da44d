// Stand-in for the QQ Open SDK (sign-in service, not served): its request code for the login activity.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
