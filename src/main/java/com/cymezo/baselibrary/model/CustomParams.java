/*
 * Carries the parameters of a custom size: a pixel size, placement values typed as
 * SpecInfo.PlaceParams, background colours, a millimetre size, a file size and a dpi.
 * CutOriginBean and CutRequestBean each hold one of these in custom_params. Every list is kept by
 * reference and may be null.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CustomParams implements Serializable {
    /**
     * Integer list with no enforced length; mm_size below is kept separately, and nothing here
     * derives one size from the other.
     */
    private List<Integer> custom_size;
    /**
     * Reuses the nested placement type from SpecInfo instead of defining its own.
     */
    private SpecInfo.PlaceParams place_params;
    private List<SpecColorBean> background_color;
    private List<Integer> mm_size;
    /**
     * String elements, while CropGenerateOrders.file_size uses Integer, so 50 there would be "50"
     * here.
     */
    private List<String> file_size;
    /**
     * A primitive int reading 0 until set.
     */
    private int dpi;

    public CustomParams() {
    }

    public List<Integer> getCustom_size() {
        return custom_size;
    }

    public void setCustom_size(List<Integer> custom_size) {
        this.custom_size = custom_size;
    }

    public SpecInfo.PlaceParams getPlace_params() {
        return place_params;
    }

    public void setPlace_params(SpecInfo.PlaceParams place_params) {
        this.place_params = place_params;
    }

    public List<SpecColorBean> getBackground_color() {
        return background_color;
    }

    public void setBackground_color(List<SpecColorBean> background_color) {
        this.background_color = background_color;
    }

    public List<Integer> getMm_size() {
        return mm_size;
    }

    public void setMm_size(List<Integer> mm_size) {
        this.mm_size = mm_size;
    }

    public List<String> getFile_size() {
        return file_size;
    }

    public void setFile_size(List<String> file_size) {
        this.file_size = file_size;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
}
