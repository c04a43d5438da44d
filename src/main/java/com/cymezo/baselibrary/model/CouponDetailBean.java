/*
 * Describes one coupon: an amount, a name, a numeric id and a nested AdditionalParameters carrying
 * a note. CouponResultBean holds a list of these. Reading the note takes
 * getAdditional_parameters() and then getCoupon_note(), and the first call returns null if no
 * parameters object was set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CouponDetailBean implements Serializable {
    /**
     * An int, so an absent amount reads as 0; the bean records no currency or unit.
     */
    private int coupon_amount;
    private String coupon_name;
    private AdditionalParameters additional_parameters;
    /**
     * An int here, while EleOrderBean keeps coupon_id as a String, so moving an id into an order
     * needs a conversion, for example 12 becoming "12".
     */
    private int coupon_id;

    public CouponDetailBean() {
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public AdditionalParameters getAdditional_parameters() {
        return additional_parameters;
    }

    public void setAdditional_parameters(AdditionalParameters additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    /**
     * Serializable so a coupon can be serialised together with its note.
     */
    public static class AdditionalParameters implements Serializable {
        private String coupon_note;

        public AdditionalParameters() {
        }

        public String getCoupon_note() {
            return coupon_note;
        }

        public void setCoupon_note(String coupon_note) {
            this.coupon_note = coupon_note;
        }
    }
}
