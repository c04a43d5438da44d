package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class TaskCode extends BaseCode implements Serializable {
    /**
     * Null when the reply carries no url key.
     */
    private String url;

    public TaskCode() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
