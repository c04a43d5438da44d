package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SearchSpecKeyBean extends BaseCode implements Serializable {
    /**
     * Null when the key is absent and empty for an empty array, so callers must handle both.
     */
    private List<SpecInfo> result;

    public SearchSpecKeyBean() {
    }

    public List<SpecInfo> getResult() {
        return result;
    }

    public void setResult(List<SpecInfo> result) {
        this.result = result;
    }
}
