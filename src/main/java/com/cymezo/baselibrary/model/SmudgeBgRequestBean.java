/*
 * Holds a request body of four string keys and one flag. Unset strings stay null and a default
 * Gson writer omits them, while is_fair, a primitive, is always written, as false when never set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SmudgeBgRequestBean implements Serializable {
    private String key;
    private String pic_key;
    private String original_key;
    private boolean is_fair;
    private String mask_key;

    public SmudgeBgRequestBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPic_key() {
        return pic_key;
    }

    public void setPic_key(String pic_key) {
        this.pic_key = pic_key;
    }

    public String getOriginal_key() {
        return original_key;
    }

    public void setOriginal_key(String original_key) {
        this.original_key = original_key;
    }

    /**
     * Gson reads and writes the field name is_fair, so renaming this accessor pair does not change
     * the JSON key.
     */
    public boolean is_fair() {
        return is_fair;
    }

    public void set_fair(boolean is_fair) {
        this.is_fair = is_fair;
    }

    public String getMask_key() {
        return mask_key;
    }

    public void setMask_key(String mask_key) {
        this.mask_key = mask_key;
    }
}
