/*
 * Groups three lists used for cut-out editing: backgrounds, font colours and stickers, typed as
 * Background, FontColor and Sticker. Each list is null until set and is stored and returned by
 * reference.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutData implements Serializable {
    private List<Background> background;
    private List<FontColor> font_color;
    private List<Sticker> stickers;

    public CutData() {
    }

    public List<Background> getBackground() {
        return background;
    }

    public void setBackground(List<Background> background) {
        this.background = background;
    }

    public List<FontColor> getFont_color() {
        return font_color;
    }

    public void setFont_color(List<FontColor> font_color) {
        this.font_color = font_color;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
