package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CouponResultBean implements Serializable {
    /**
     * Null rather than empty when the key is missing.
     */
    private List<CouponDetailBean> coupons;

    public CouponResultBean() {
    }

    public List<CouponDetailBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponDetailBean> coupons) {
        this.coupons = coupons;
    }
}
