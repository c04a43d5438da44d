package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BaseCode implements Serializable {
    /**
     * Absent from a response, code stays 0 and error stays null.
     */
    private int code;
    /**
     * Subclasses inherit both keys at the top level of their JSON.
     */
    private String error;

    public BaseCode() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
