// Stand-in for the QQ Open SDK (sign-in service, not served): an error of a QQ call (the stand-in raises none).
package com.tencent.tauth;

public class UiError {
}
