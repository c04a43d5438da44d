/*
 * Holds seven int levels, coseye through skinwhite. Each can be set alone, or all at once through
 * the seven-argument constructor. No range is checked, so any int passes through as given, and the
 * class does not extend BaseCode.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BeautyLevelBean implements Serializable {
    private int coseye;
    private int facelift;
    private int leyelarge;
    private int mouthlarge;
    private int reyelarge;
    private int skinsoft;
    private int skinwhite;

    /**
     * Leaves every level at 0.
     */
    public BeautyLevelBean() {
    }

    /**
     * Takes the values in field declaration order. All seven are int, so swapping two arguments
     * still compiles and silently mixes levels, for example passing facelift where coseye goes.
     */
    public BeautyLevelBean(int coseye, int facelift, int leyelarge, int mouthlarge, int reyelarge, int skinsoft, int skinwhite) {
        this.coseye = coseye;
        this.facelift = facelift;
        this.leyelarge = leyelarge;
        this.mouthlarge = mouthlarge;
        this.reyelarge = reyelarge;
        this.skinsoft = skinsoft;
        this.skinwhite = skinwhite;
    }

    public int getCoseye() {
        return coseye;
    }

    public void setCoseye(int coseye) {
        this.coseye = coseye;
    }

    public int getFacelift() {
        return facelift;
    }

    public void setFacelift(int facelift) {
        this.facelift = facelift;
    }

    public int getLeyelarge() {
        return leyelarge;
    }

    public void setLeyelarge(int leyelarge) {
        this.leyelarge = leyelarge;
    }

    public int getMouthlarge() {
        return mouthlarge;
    }

    public void setMouthlarge(int mouthlarge) {
        this.mouthlarge = mouthlarge;
    }

    public int getReyelarge() {
        return reyelarge;
    }

    public void setReyelarge(int reyelarge) {
        this.reyelarge = reyelarge;
    }

    public int getSkinsoft() {
        return skinsoft;
    }

    public void setSkinsoft(int skinsoft) {
        this.skinsoft = skinsoft;
    }

    public int getSkinwhite() {
        return skinwhite;
    }

    public void setSkinwhite(int skinwhite) {
        this.skinwhite = skinwhite;
    }
}
