/*
 * Holds a key, a spec_id string and an int back_number. The strings start null and back_number
 * starts 0, and nothing here checks them.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodySNRequestBean implements Serializable {
    private String key;
    private String spec_id;
    /**
     * An int with no range check, so negative values are kept as given.
     */
    private int back_number;

    public BodySNRequestBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }
}
