package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class DelOptions extends BaseCode implements Serializable {
    /**
     * Null rather than empty when the key is missing.
     */
    private List<Option> options;

    public DelOptions() {
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
