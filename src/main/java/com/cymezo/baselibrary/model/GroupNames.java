package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupNames implements Serializable {
    /**
     * Starts as an empty list, so getNames returns null only if null is set through setNames or by
     * the JSON.
     */
    private List<String> names = new ArrayList<>();

    public GroupNames() {
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
