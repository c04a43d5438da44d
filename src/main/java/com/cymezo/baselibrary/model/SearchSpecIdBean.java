package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SearchSpecIdBean extends BaseCode implements Serializable {
    /**
     * Null when the reply has no result key, so check it before reading photo_params.
     */
    private SpecInfo result;

    public SearchSpecIdBean() {
    }

    public SpecInfo getResult() {
        return result;
    }

    public void setResult(SpecInfo result) {
        this.result = result;
    }
}
