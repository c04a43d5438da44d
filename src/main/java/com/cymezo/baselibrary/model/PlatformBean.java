/*
 * Holds a reply, over the BaseCode fields, with an image url and an image key, a spec name and a
 * unit_per_printing count. The url and the key are separate strings; nothing here derives one from
 * the other.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PlatformBean extends BaseCode implements Serializable {
    private String image_url;
    private String spec_name;
    /**
     * Primitive int, so it is 0 when the value was never set.
     */
    private int unit_per_printing;
    private String image_key;

    public PlatformBean() {
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public int getUnit_per_printing() {
        return unit_per_printing;
    }

    public void setUnit_per_printing(int unit_per_printing) {
        this.unit_per_printing = unit_per_printing;
    }

    public String getImage_key() {
        return image_key;
    }

    public void setImage_key(String image_key) {
        this.image_key = image_key;
    }
}
