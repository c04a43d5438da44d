/*
 * Extends BaseCode with a result object of five strings, and each method only reads or writes one
 * field. The whole result is null when the reply has no result key.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class WechatPayBean extends BaseCode implements Serializable {
    private Result result;

    public WechatPayBean() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        /**
         * Held as a string even when the JSON sends a number. Gson stores a number such as 12345
         * as the text "12345", so callers always get text back.
         */
        private String timestamp;
        /**
         * Each value is kept exactly as received, with no trimming or checks here.
         */
        private String sign;

        public Result() {
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
