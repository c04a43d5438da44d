/*
 * Groups Android Bitmaps that show one image in several forms. The eight fields form a 2×2×2 grid
 * of name parts: with or without Print, with or without NoClothes, and with or without Refine. All
 * fields start null and are set independently. Nothing ties the variants together or compares
 * their sizes.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PreviewBean implements Serializable {
    /**
     * Each field holds a reference only. Setting a new bitmap does not recycle the old one, so
     * whoever created a bitmap stays responsible for its lifetime.
     */
    private android.graphics.Bitmap mBitmapPrint;
    private android.graphics.Bitmap mBitmapRefinePrint;
    private android.graphics.Bitmap mBitmap;
    private android.graphics.Bitmap mBitmapRefine;
    private android.graphics.Bitmap mBitmapNoClothesPrint;
    private android.graphics.Bitmap mBitmapNoClothes;

    public PreviewBean() {
    }

    /**
     * The accessor names keep the m prefix, for example getMBitmapPrint. An accessor-based tool
     * therefore sees a property named MBitmapPrint.
     */
    public android.graphics.Bitmap getMBitmapPrint() {
        return mBitmapPrint;
    }

    public void setMBitmapPrint(android.graphics.Bitmap mBitmapPrint) {
        this.mBitmapPrint = mBitmapPrint;
    }

    public android.graphics.Bitmap getMBitmapRefinePrint() {
        return mBitmapRefinePrint;
    }

    public void setMBitmapRefinePrint(android.graphics.Bitmap mBitmapRefinePrint) {
        this.mBitmapRefinePrint = mBitmapRefinePrint;
    }

    public android.graphics.Bitmap getMBitmap() {
        return mBitmap;
    }

    public void setMBitmap(android.graphics.Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public android.graphics.Bitmap getMBitmapRefine() {
        return mBitmapRefine;
    }

    public void setMBitmapRefine(android.graphics.Bitmap mBitmapRefine) {
        this.mBitmapRefine = mBitmapRefine;
    }

    public android.graphics.Bitmap getMBitmapNoClothesPrint() {
        return mBitmapNoClothesPrint;
    }

    public void setMBitmapNoClothesPrint(android.graphics.Bitmap mBitmapNoClothesPrint) {
        this.mBitmapNoClothesPrint = mBitmapNoClothesPrint;
    }

    public android.graphics.Bitmap getMBitmapNoClothes() {
        return mBitmapNoClothes;
    }

    public void setMBitmapNoClothes(android.graphics.Bitmap mBitmapNoClothes) {
        this.mBitmapNoClothes = mBitmapNoClothes;
    }
    /**
     * These two fields complete the NoClothes row of the grid with its refined screen and print
     * variants. They are declared after the other accessors but behave the same way.
     */
    private android.graphics.Bitmap mBitmapNoClothesRefine;
    private android.graphics.Bitmap mBitmapNoClothesPrintRefine;

    public android.graphics.Bitmap getMBitmapNoClothesRefine() {
        return mBitmapNoClothesRefine;
    }

    public void setMBitmapNoClothesRefine(android.graphics.Bitmap mBitmapNoClothesRefine) {
        this.mBitmapNoClothesRefine = mBitmapNoClothesRefine;
    }

    public android.graphics.Bitmap getMBitmapNoClothesPrintRefine() {
        return mBitmapNoClothesPrintRefine;
    }

    public void setMBitmapNoClothesPrintRefine(android.graphics.Bitmap mBitmapNoClothesPrintRefine) {
        this.mBitmapNoClothesPrintRefine = mBitmapNoClothesPrintRefine;
    }
}
