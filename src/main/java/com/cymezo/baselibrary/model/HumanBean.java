package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class HumanBean implements Serializable {
    /**
     * The only field; its name is the JSON key for the picture URL.
     */
    private String human_pic_url;

    public HumanBean() {
    }

    public String getHuman_pic_url() {
        return human_pic_url;
    }

    public void setHuman_pic_url(String human_pic_url) {
        this.human_pic_url = human_pic_url;
    }
}
