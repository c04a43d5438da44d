/*
 * Carries a response whose data object holds three strings, next to the code and error inherited
 * from BaseCode. The outer class and the nested DataBean both implement Serializable. Java
 * serialization of the outer object also writes data, so DataBean must stay Serializable or
 * writing fails.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys. The user's state in the share promotion.
 */
public class ActivityFreeBean extends BaseCode implements Serializable {
    /**
     * Null until set, so callers reading its strings must check it first.
     */
    private DataBean data;

    public ActivityFreeBean() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String encryption_str;
        private String promotion_code;
        private String activity_state;

        public String getEncryption_str() {
            return encryption_str;
        }

        public void setEncryption_str(String encryption_str) {
            this.encryption_str = encryption_str;
        }

        public String getPromotion_code() {
            return promotion_code;
        }

        public void setPromotion_code(String promotion_code) {
            this.promotion_code = promotion_code;
        }

        public String getActivity_state() {
            return activity_state;
        }

        public void setActivity_state(String activity_state) {
            this.activity_state = activity_state;
        }
    }
}
