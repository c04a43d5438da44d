/*
 * Holds a result string and a nested url object with a title and message, alongside BaseCode's
 * fields.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class IOSMsgBean extends BaseCode implements Serializable {
    private String result;

    public IOSMsgBean() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
    /**
     * Though named url, this field is an object, not a string; it is null until set, so reading
     * its title needs a null check first.
     */
    private UrlBean url;

    public UrlBean getUrl() {
        return url;
    }

    public void setUrl(UrlBean url) {
        this.url = url;
    }

    /** The iOS notice: its title and text. */
    public static class UrlBean implements Serializable {
        /**
         * Both strings start null; the class has only its implicit no-arg constructor.
         */
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
