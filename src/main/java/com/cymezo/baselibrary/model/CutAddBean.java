/*
 * Pairs an in-memory Android Bitmap with a selection flag for one pickable entry.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutAddBean implements Serializable {
    /**
     * The setter and the two-argument constructor store the Bitmap reference itself, so changes to
     * that Bitmap show through this bean.
     */
    private android.graphics.Bitmap bitmap;
    private boolean hasSelected;

    public CutAddBean() {
    }

    public CutAddBean(android.graphics.Bitmap bitmap, boolean hasSelected) {
        this.bitmap = bitmap;
        this.hasSelected = hasSelected;
    }

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
