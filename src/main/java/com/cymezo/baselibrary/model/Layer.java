/*
 * Models one layer with a name, a selected flag, an image url, a text string and a color string.
 * Either construct it empty and fill it through the setters, or pass all five values to the full
 * constructor, which stores them unchanged.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Layer implements Serializable {
    private String name;
    /**
     * Defaults to false when the empty constructor is used.
     */
    private boolean selected;
    private String url;
    private String text;
    /**
     * The color is held as a plain string; no format is parsed or checked here.
     */
    private String color;

    public Layer() {
    }

    public Layer(String name, boolean selected, String url, String text, String color) {
        this.name = name;
        this.selected = selected;
        this.url = url;
        this.text = text;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
