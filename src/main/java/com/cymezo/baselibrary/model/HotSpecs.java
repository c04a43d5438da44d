package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class HotSpecs implements Serializable {
    /**
     * specs is null when the key is absent, so check it before use.
     */
    private SearchSpecKeyBean specs;

    public HotSpecs() {
    }

    public SearchSpecKeyBean getSpecs() {
        return specs;
    }

    public void setSpecs(SearchSpecKeyBean specs) {
        this.specs = specs;
    }
}
