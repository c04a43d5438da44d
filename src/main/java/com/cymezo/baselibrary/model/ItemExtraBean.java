/*
 * Holds one selectable extra item: its name, an int fee and a selected flag that starts false. The
 * fee is stored as given; nothing here adds selected fees together or rejects negative values.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ItemExtraBean implements Serializable {
    private boolean selected;
    private int fee;
    private String name;

    public ItemExtraBean() {
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
