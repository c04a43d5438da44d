/*
 * Holds a request body that combines a spec id, image keys, optional text and lists of further
 * keys, and each method only reads or writes its own field. With a default Gson, the null object
 * fields are left out, while spec_id and back_number are ints and are always sent, as 0 when never
 * set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SmudgeRequestBean implements Serializable {
    private CustomParams custom_params;
    private int spec_id;
    private String img_key;
    private String original_key;
    private String custom_text;
    /**
     * Declared with the full java.util name because the file imports no List. An empty list is
     * written as [], and a null one is not written at all.
     */
    private java.util.List<ExtraKeyBean> extra_photo_key;
    private java.util.List<String> deep_beauty_all_key;
    /**
     * Sent as 0 when never set, which is the same value an explicit 0 would send.
     */
    private int back_number;

    public SmudgeRequestBean() {
    }

    public CustomParams getCustom_params() {
        return custom_params;
    }

    public void setCustom_params(CustomParams custom_params) {
        this.custom_params = custom_params;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    public String getOriginal_key() {
        return original_key;
    }

    public void setOriginal_key(String original_key) {
        this.original_key = original_key;
    }

    public String getCustom_text() {
        return custom_text;
    }

    public void setCustom_text(String custom_text) {
        this.custom_text = custom_text;
    }

    public java.util.List<ExtraKeyBean> getExtra_photo_key() {
        return extra_photo_key;
    }

    public void setExtra_photo_key(java.util.List<ExtraKeyBean> extra_photo_key) {
        this.extra_photo_key = extra_photo_key;
    }

    public java.util.List<String> getDeep_beauty_all_key() {
        return deep_beauty_all_key;
    }

    public void setDeep_beauty_all_key(java.util.List<String> deep_beauty_all_key) {
        this.deep_beauty_all_key = deep_beauty_all_key;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }
}
