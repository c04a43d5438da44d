/*
 * Carries the parameters of one request as a mutable bean. These are a BeautyLevelBean, a list of
 * clothes ids, CustomParams, a serial number, spec and back numbers, a key, a flag and two text
 * values. Callers fill it through the setters before it is sent. No field is checked or defaulted
 * here, so an unset object field stays null, an unset int stays 0 and the flag stays false.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class JingXiuRequestBean implements Serializable {
    private BeautyLevelBean fair_level;
    /**
     * The setter stores the caller's list reference as is, so later changes the caller makes to
     * that list show through this bean.
     */
    private List<String> list_clothes_id;
    private CustomParams custom_params;
    private String serial_number;
    /**
     * spec_id and back_number are primitive ints, so a value that was never set reads back as 0.
     * That looks the same as an explicit 0.
     */
    private int spec_id;
    private String key;
    private int back_number;
    /**
     * Primitive boolean, so it is false until setIntensive_beauty(true) is called.
     */
    private boolean intensive_beauty;
    private String custom_text;
    private String deep_beauty_template;

    public JingXiuRequestBean() {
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

    public CustomParams getCustom_params() {
        return custom_params;
    }

    public void setCustom_params(CustomParams custom_params) {
        this.custom_params = custom_params;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }

    public boolean getIntensive_beauty() {
        return intensive_beauty;
    }

    public void setIntensive_beauty(boolean intensive_beauty) {
        this.intensive_beauty = intensive_beauty;
    }

    public String getCustom_text() {
        return custom_text;
    }

    public void setCustom_text(String custom_text) {
        this.custom_text = custom_text;
    }

    public String getDeep_beauty_template() {
        return deep_beauty_template;
    }

    public void setDeep_beauty_template(String deep_beauty_template) {
        this.deep_beauty_template = deep_beauty_template;
    }
}
