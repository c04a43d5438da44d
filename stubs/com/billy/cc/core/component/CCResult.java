// Stand-in for the CC component bus (not served): the result a component sends back for a call.
package com.billy.cc.core.component;

public class CCResult {
    static final int CODE_SUCCESS = 0;
    static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    static final int CODE_ERROR_NO_RESULT = -10;

    private final int code;
    private final String errorMessage;

    private CCResult(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null);
    }

    static CCResult error(int code, String message) {
        return new CCResult(code, message);
    }

    @Override
    public String toString() {
        return "CCResult{code=" + code + (errorMessage == null ? "" : ", " + errorMessage) + "}";
    }
}
