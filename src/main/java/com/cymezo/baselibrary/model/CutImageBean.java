/*
 * Describes one image in a cut result: a key, an image URL, a clothes key, a group name and a
 * value string. CutResponseBean holds a list of these. All fields are strings that stay null until
 * set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutImageBean implements Serializable {
    private String key;
    private String image_url;
    /**
     * Same key name as ClothesBean.DataBean.ValueBean.clothes_key, so results can be matched to
     * catalogue items by that string.
     */
    private String clothes_key;
    /**
     * Matches ClothesBean.DataBean.group_name by name and type, so results can be grouped the way
     * the catalogue groups them.
     */
    private String group_name;
    private String value;

    public CutImageBean() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getClothes_key() {
        return clothes_key;
    }

    public void setClothes_key(String clothes_key) {
        this.clothes_key = clothes_key;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
