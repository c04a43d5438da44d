/*
 * Request body for a cut with beauty options. It chooses the size either by spec id or by custom
 * parameters, and adds a beauty level, a list of clothes ids and the image key. It also carries
 * beauty flags and a template, a resize flag and a storage path. Primitive fields read 0 or false
 * until set; the object, list and string fields read null.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutRequestBean implements Serializable {
    private CustomParams custom_params;
    /**
     * A primitive int, so "no spec" cannot be sent as null and an unset id reads 0, unlike
     * CropOrders.spec_id and CutOriginBean.spec_id.
     */
    private int spec_id;
    private BeautyLevelBean fair_level;
    /**
     * Strings, so clothes keys such as ClothesBean item keys can be placed here without
     * conversion.
     */
    private List<String> list_clothes_id;
    private String key;
    private boolean intensive_beauty;
    /**
     * A single template string, while EleOrderBean carries a list of templates in
     * deep_beauty_template_list.
     */
    private String deep_beauty_template;
    /**
     * Defaults to false, so resizing is only requested after setNeed_resize(true).
     */
    private boolean need_resize;
    private String oss_path;

    public CutRequestBean() {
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

    public BeautyLevelBean getFair_level() {
        return fair_level;
    }

    public void setFair_level(BeautyLevelBean fair_level) {
        this.fair_level = fair_level;
    }

    public List<String> getList_clothes_id() {
        return list_clothes_id;
    }

    public void setList_clothes_id(List<String> list_clothes_id) {
        this.list_clothes_id = list_clothes_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getIntensive_beauty() {
        return intensive_beauty;
    }

    public void setIntensive_beauty(boolean intensive_beauty) {
        this.intensive_beauty = intensive_beauty;
    }

    public String getDeep_beauty_template() {
        return deep_beauty_template;
    }

    public void setDeep_beauty_template(String deep_beauty_template) {
        this.deep_beauty_template = deep_beauty_template;
    }

    public boolean getNeed_resize() {
        return need_resize;
    }

    public void setNeed_resize(boolean need_resize) {
        this.need_resize = need_resize;
    }

    public String getOss_path() {
        return oss_path;
    }

    public void setOss_path(String oss_path) {
        this.oss_path = oss_path;
    }
}
