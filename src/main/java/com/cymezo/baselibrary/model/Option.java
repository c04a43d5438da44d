/*
 * Represents one choosable option with content text, a type string and a checked flag that starts
 * false. setChecked changes the flag in place, so every holder of the same instance sees the new
 * value.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Option implements Serializable {
    private String content;
    private boolean checked;
    private String type;

    public Option() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
