package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class FontColor implements Serializable {
    /**
     * data is null, not empty, when the response holds no such key.
     */
    private List<String> data;

    public FontColor() {
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
