/*
 * Request body for generating a crop order. It carries an image key, a combined change-background
 * flag, a ppi value and two integer lists for crop and file size. Numbers and flags are
 * primitives, so unset values read 0 or false instead of null.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CropGenerateOrders implements Serializable {
    private String key;
    private boolean change_bg_and_cut;
    /**
     * Named ppi here, while CustomParams and CustomSpecInfo use dpi; defaults to 0.
     */
    private int ppi;
    /**
     * No length or order is enforced on either list; each is stored and returned as given.
     */
    private List<Integer> crop_size;
    /**
     * Integer elements here, while CustomParams.file_size holds strings, so copying between them
     * needs a conversion such as 20 to "20".
     */
    private List<Integer> file_size;

    public CropGenerateOrders() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getChange_bg_and_cut() {
        return change_bg_and_cut;
    }

    public void setChange_bg_and_cut(boolean change_bg_and_cut) {
        this.change_bg_and_cut = change_bg_and_cut;
    }

    public int getPpi() {
        return ppi;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public List<Integer> getCrop_size() {
        return crop_size;
    }

    public void setCrop_size(List<Integer> crop_size) {
        this.crop_size = crop_size;
    }

    public List<Integer> getFile_size() {
        return file_size;
    }

    public void setFile_size(List<Integer> file_size) {
        this.file_size = file_size;
    }
}
