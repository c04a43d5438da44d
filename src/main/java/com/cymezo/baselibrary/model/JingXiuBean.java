/*
 * Holds a server reply that adds two fields to whatever BaseCode carries: an untyped result and an
 * origin_key string. Because result is declared as Object, callers must cast or convert it
 * themselves.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class JingXiuBean extends BaseCode implements Serializable {
    private Object result;
    private String origin_key;

    public JingXiuBean() {
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getOrigin_key() {
        return origin_key;
    }

    public void setOrigin_key(String origin_key) {
        this.origin_key = origin_key;
    }
}
