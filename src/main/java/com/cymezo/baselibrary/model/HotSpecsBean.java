package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class HotSpecsBean extends BaseCode implements Serializable {
    /**
     * The list is null, not empty, when the response has no result.
     */
    private List<SpecInfo> result;

    public HotSpecsBean() {
    }

    public List<SpecInfo> getResult() {
        return result;
    }

    public void setResult(List<SpecInfo> result) {
        this.result = result;
    }
}
