/*
 * Extends BaseCode with two reply fields. A missing key leaves can_custom_text false and
 * used_number 0, the same values the reply could send outright.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class RevisionBean extends BaseCode implements Serializable {
    private boolean can_custom_text;
    private int used_number;

    public RevisionBean() {
    }

    public boolean getCan_custom_text() {
        return can_custom_text;
    }

    public void setCan_custom_text(boolean can_custom_text) {
        this.can_custom_text = can_custom_text;
    }

    public int getUsed_number() {
        return used_number;
    }

    public void setUsed_number(int used_number) {
        this.used_number = used_number;
    }
}
