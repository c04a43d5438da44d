/*
 * Holds the values of a custom spec: a name, a file size range, a dpi and a pixel width and
 * height. Unlike most beans here it neither extends BaseCode nor holds lists. Every number is a
 * primitive int that reads 0 until set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CustomSpecInfo implements Serializable {
    private String spec_name;

    public CustomSpecInfo() {
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }
    /**
     * fileMin and fileMax are set independently and nothing checks min <= max, so setFileMin(50)
     * after setFileMax(30) is kept as given.
     */
    private int fileMin;
    private int fileMax;
    private int dpi;
    /**
     * Width and height are two separate ints here, while CustomParams keeps a pixel size as a
     * list.
     */
    private int pxWidth;
    private int pxHeight;

    public int getFileMin() {
        return fileMin;
    }

    public void setFileMin(int fileMin) {
        this.fileMin = fileMin;
    }

    public int getFileMax() {
        return fileMax;
    }

    public void setFileMax(int fileMax) {
        this.fileMax = fileMax;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public void setPxWidth(int pxWidth) {
        this.pxWidth = pxWidth;
    }

    public int getPxHeight() {
        return pxHeight;
    }

    public void setPxHeight(int pxHeight) {
        this.pxHeight = pxHeight;
    }
}
