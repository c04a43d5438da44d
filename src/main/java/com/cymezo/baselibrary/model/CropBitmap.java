package com.cymezo.baselibrary.model;

/**
 * Holds the cut-out result that the cut-out screen hands to the crop screen; one shared instance
 * (Koin), kept in memory only.
 */
public class CropBitmap {
    private android.graphics.Bitmap bg;

    public CropBitmap() {
    }

    public android.graphics.Bitmap getBg() {
        return bg;
    }

    public void setBg(android.graphics.Bitmap bg) {
        this.bg = bg;
    }
}
