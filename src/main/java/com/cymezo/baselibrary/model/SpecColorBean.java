/*
 * Describes one named color with two int values. Gson builds it through the empty constructor, and
 * code can build it through the three-argument one.
 */
package com.cymezo.baselibrary.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SpecColorBean implements Serializable {
    private String color_name;
    private int start_color;
    private int enc_color;

    public SpecColorBean() {
    }

    public SpecColorBean(String color_name, int start_color, int enc_color) {
        this.color_name = color_name;
        this.start_color = start_color;
        this.enc_color = enc_color;
    }

    /**
     * Marked nullable because the name is null when the JSON lacks it or the constructor was given
     * null, so Kotlin callers see it as String?.
     */
    @Nullable
    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public int getStart_color() {
        return start_color;
    }

    public void setStart_color(int start_color) {
        this.start_color = start_color;
    }

    public int getEnc_color() {
        return enc_color;
    }

    public void setEnc_color(int enc_color) {
        this.enc_color = enc_color;
    }
}
