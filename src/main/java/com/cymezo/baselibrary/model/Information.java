package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Information extends BaseCode implements Serializable {
    /**
     * Holds Feedback items; the list is null, not empty, when absent.
     */
    private List<Feedback> result;

    public Information() {
    }

    public List<Feedback> getResult() {
        return result;
    }

    public void setResult(List<Feedback> result) {
        this.result = result;
    }
}
