/*
 * Carries a serial_number string next to an untyped result and the code and error from BaseCode.
 * serial_number sits at the top level, not inside result.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CartoonAvatarSNBean extends BaseCode implements Serializable {
    private Object result;

    public CartoonAvatarSNBean() {
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    private String serial_number;

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
