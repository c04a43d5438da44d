/*
 * Request body for a crop order. It names the picture by key and the spec by id and name, with
 * flags for the background change and for a serial number, plus a crop size list. Only spec_id is
 * boxed, so it is the one value that can be left null.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CropOrders implements Serializable {
    /**
     * Same key name as CropResult.pic_key, so a key from that reply can be passed straight in.
     */
    private String pic_key;
    private boolean change_bg_and_cut;
    /**
     * A boxed Integer, so a spec can be left unset as null. CutOriginBean's spec_id is also
     * nullable, while CutRequestBean uses a primitive int that defaults to 0.
     */
    private Integer spec_id;
    private String spec_name;
    /**
     * A primitive defaulting to false, so a serial number is only requested when it is set to
     * true.
     */
    private boolean need_serial_number;
    /**
     * Stored by reference with no length check.
     */
    private List<Integer> crop_size;

    public CropOrders() {
    }

    public String getPic_key() {
        return pic_key;
    }

    public void setPic_key(String pic_key) {
        this.pic_key = pic_key;
    }

    public boolean getChange_bg_and_cut() {
        return change_bg_and_cut;
    }

    public void setChange_bg_and_cut(boolean change_bg_and_cut) {
        this.change_bg_and_cut = change_bg_and_cut;
    }

    public Integer getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(Integer spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public boolean getNeed_serial_number() {
        return need_serial_number;
    }

    public void setNeed_serial_number(boolean need_serial_number) {
        this.need_serial_number = need_serial_number;
    }

    public List<Integer> getCrop_size() {
        return crop_size;
    }

    public void setCrop_size(List<Integer> crop_size) {
        this.crop_size = crop_size;
    }
}
