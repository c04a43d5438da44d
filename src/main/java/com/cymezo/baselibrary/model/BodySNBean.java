/*
 * Carries a response whose result is a BodySN holding one serial_number string, next to the code
 * and error from BaseCode.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodySNBean extends BaseCode implements Serializable {
    private BodySN result;

    public BodySNBean() {
    }

    public BodySN getResult() {
        return result;
    }

    public void setResult(BodySN result) {
        this.result = result;
    }

    public static class BodySN implements Serializable {
        /**
         * Null until set, and the outer result is also null until set, so check both.
         */
        private String serial_number;

        public BodySN() {
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }
    }
}
