/*
 * Holds an upload reply over the BaseCode fields: two string lists, urls and keys, and a single
 * key string. Nothing here ties the lengths of the two lists together or relates them to key.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class MuktiUpOriginalBean extends BaseCode implements Serializable {
    private List<String> urls;
    private List<String> keys;

    public MuktiUpOriginalBean() {
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
