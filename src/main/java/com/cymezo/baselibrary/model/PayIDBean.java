package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PayIDBean extends BaseCode implements Serializable {
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    private Object result;

    public PayIDBean() {
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
