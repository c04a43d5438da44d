/*
 * Holds a background image URL with a selection flag. Its three constructors set none, one or both
 * fields.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutBgUrl implements Serializable {
    private String bgUrl;
    private boolean hasSelected;

    public CutBgUrl() {
    }

    /**
     * Leaves hasSelected false, so new CutBgUrl(u) holds the same state as new CutBgUrl(u, false).
     */
    public CutBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public CutBgUrl(String bgUrl, boolean hasSelected) {
        this.bgUrl = bgUrl;
        this.hasSelected = hasSelected;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public boolean getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
