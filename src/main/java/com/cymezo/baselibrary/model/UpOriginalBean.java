package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class UpOriginalBean extends BaseCode implements Serializable {
    /**
     * key and url are independent fields, and either may be null when the reply lacks it.
     */
    private String key;
    private String url;

    public UpOriginalBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
