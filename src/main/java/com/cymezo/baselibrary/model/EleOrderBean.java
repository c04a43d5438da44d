/*
 * Request body for an electronic order. It combines a serial number, a back number, a promotion
 * code and a coupon id with service flags and a list of beauty templates. Booleans default to
 * false and back_number to 0, while the strings and the list stay null until set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class EleOrderBean implements Serializable {
    private String serial_number;
    /**
     * A primitive int, so an unset value reads 0 rather than null.
     */
    private int back_number;
    private String promotion_code;
    private boolean change_clothes;
    private boolean insurance_service;
    private boolean cartoon_headimg;
    private boolean intensive_beauty;
    private boolean intensive_beauty_all;
    /**
     * A list of template strings, one per entry, while CutRequestBean takes a single
     * deep_beauty_template.
     */
    private List<String> deep_beauty_template_list;
    private boolean diminishing_preferential;
    /**
     * A String here but an int in CouponDetailBean, so an id of 12 has to become "12" when it is
     * passed in.
     */
    private String coupon_id;
    /**
     * The JSON key keeps the is_ prefix, while the accessors are is_fair() and set_fair(boolean)
     * instead of the get/set pairs used by the other fields.
     */
    private boolean is_fair;
    /**
     * Follows the same accessor pattern as is_fair: is_aigc() and set_aigc(boolean).
     */
    private boolean is_aigc;

    public EleOrderBean() {
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }

    public boolean getChange_clothes() {
        return change_clothes;
    }

    public void setChange_clothes(boolean change_clothes) {
        this.change_clothes = change_clothes;
    }

    public boolean getInsurance_service() {
        return insurance_service;
    }

    public void setInsurance_service(boolean insurance_service) {
        this.insurance_service = insurance_service;
    }

    public boolean getCartoon_headimg() {
        return cartoon_headimg;
    }

    public void setCartoon_headimg(boolean cartoon_headimg) {
        this.cartoon_headimg = cartoon_headimg;
    }

    public boolean getIntensive_beauty() {
        return intensive_beauty;
    }

    public void setIntensive_beauty(boolean intensive_beauty) {
        this.intensive_beauty = intensive_beauty;
    }

    public boolean getIntensive_beauty_all() {
        return intensive_beauty_all;
    }

    public void setIntensive_beauty_all(boolean intensive_beauty_all) {
        this.intensive_beauty_all = intensive_beauty_all;
    }

    public List<String> getDeep_beauty_template_list() {
        return deep_beauty_template_list;
    }

    public void setDeep_beauty_template_list(List<String> deep_beauty_template_list) {
        this.deep_beauty_template_list = deep_beauty_template_list;
    }

    public boolean getDiminishing_preferential() {
        return diminishing_preferential;
    }

    public void setDiminishing_preferential(boolean diminishing_preferential) {
        this.diminishing_preferential = diminishing_preferential;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    /**
     * Returns the primitive flag directly, false unless set_fair(true) was called.
     */
    public boolean is_fair() {
        return is_fair;
    }

    public void set_fair(boolean is_fair) {
        this.is_fair = is_fair;
    }

    public boolean is_aigc() {
        return is_aigc;
    }

    public void set_aigc(boolean is_aigc) {
        this.is_aigc = is_aigc;
    }
}
