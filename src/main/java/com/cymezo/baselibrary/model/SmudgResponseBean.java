/*
 * Extends BaseCode with a result object that carries one serial number.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SmudgResponseBean extends BaseCode implements Serializable {
    /**
     * This is null when the reply has no result key, so check it before reading the serial number.
     */
    private SmudgResult result;

    public SmudgResponseBean() {
    }

    public SmudgResult getResult() {
        return result;
    }

    public void setResult(SmudgResult result) {
        this.result = result;
    }

    /**
     * The class is static, so Gson can create it without an enclosing bean.
     */
    public static class SmudgResult implements Serializable {
        private String serial_number;

        public SmudgResult() {
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }
    }
}
