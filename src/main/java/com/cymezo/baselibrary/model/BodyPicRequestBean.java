/*
 * Holds a key and a spec_id, both strings and null until set. BodySpecsBean.ResultBean keeps
 * spec_id as an int, so moving a value from one to the other needs a conversion.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodyPicRequestBean implements Serializable {
    private String key;
    private String spec_id;

    public BodyPicRequestBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }
}
