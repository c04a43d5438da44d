/*
 * Pairs a name with a list of strings. It does not extend BaseCode, so it has no code or error.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Background implements Serializable {
    private String name;
    private List<String> data;

    public Background() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
