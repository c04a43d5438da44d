/*
 * Carries a response whose result is one ResultBean holding a pose_pic string and a key string,
 * next to the code and error from BaseCode.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodyPicBean extends BaseCode implements Serializable {
    /**
     * Null until set, so getResult().getKey() throws a NullPointerException if the result never
     * came.
     */
    private ResultBean result;

    public BodyPicBean() {
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String pose_pic;
        private String key;

        public ResultBean() {
        }

        public String getPose_pic() {
            return pose_pic;
        }

        public void setPose_pic(String pose_pic) {
            this.pose_pic = pose_pic;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
