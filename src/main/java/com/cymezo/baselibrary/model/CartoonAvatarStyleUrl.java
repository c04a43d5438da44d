/*
 * Carries one cartoon avatar style choice: a style identifier, its display name, an image URL and
 * a selection flag. All four values are plain mutable fields with no checks, so with the
 * no-argument constructor every string starts null and the flag starts false.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CartoonAvatarStyleUrl implements Serializable {
    private String style;
    private String style_name;
    private String url;
    /**
     * A primitive, so it is never null and reads false unless the four-argument constructor or
     * setHasSelected sets it.
     */
    private boolean hasSelected;

    public CartoonAvatarStyleUrl() {
    }

    public CartoonAvatarStyleUrl(String style, String style_name, String url, boolean hasSelected) {
        this.style = style;
        this.style_name = style_name;
        this.url = url;
        this.hasSelected = hasSelected;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
