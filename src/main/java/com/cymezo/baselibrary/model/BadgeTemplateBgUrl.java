/*
 * Holds an id, a background URL, a name and a selection flag. It can be built whole through the
 * four-argument constructor or field by field with setters. hasSelected starts false from the
 * no-argument constructor and changes only through setHasSelected or the full constructor.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BadgeTemplateBgUrl implements Serializable {
    private String id;
    private String bgUrl;
    private String name;
    private boolean hasSelected;

    public BadgeTemplateBgUrl() {
    }

    public BadgeTemplateBgUrl(String id, String bgUrl, String name, boolean hasSelected) {
        this.id = id;
        this.bgUrl = bgUrl;
        this.name = name;
        this.hasSelected = hasSelected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
