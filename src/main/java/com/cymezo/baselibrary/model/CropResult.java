/*
 * Reply carrying a picture key and a contrast URL alongside BaseCode's fields; both strings are
 * null until set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CropResult extends BaseCode implements Serializable {
    /**
     * Shares its name with CropOrders.pic_key, so the key can feed that request directly.
     */
    private String pic_key;
    private String contrast_url;

    public CropResult() {
    }

    public String getPic_key() {
        return pic_key;
    }

    public void setPic_key(String pic_key) {
        this.pic_key = pic_key;
    }

    public String getContrast_url() {
        return contrast_url;
    }

    public void setContrast_url(String contrast_url) {
        this.contrast_url = contrast_url;
    }
}
