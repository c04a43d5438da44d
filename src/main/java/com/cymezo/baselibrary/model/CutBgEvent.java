/*
 * Carries two ints, index and position, both 0 after the no-argument constructor; the two-argument
 * constructor sets both together.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutBgEvent implements Serializable {
    private int index;
    private int position;

    public CutBgEvent() {
    }

    /**
     * Takes index first and position second; both are int, so swapped arguments still compile.
     */
    public CutBgEvent(int index, int position) {
        this.index = index;
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
