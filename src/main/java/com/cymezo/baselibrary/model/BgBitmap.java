package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BgBitmap implements Serializable {
    /**
     * Holds a Bitmap object rather than a URL string like the other beans.
     */
    private android.graphics.Bitmap bg;

    public BgBitmap() {
    }

    public android.graphics.Bitmap getBg() {
        return bg;
    }

    public void setBg(android.graphics.Bitmap bg) {
        this.bg = bg;
    }
}
