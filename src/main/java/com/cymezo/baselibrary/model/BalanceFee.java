/*
 * Carries two int fees next to the code and error from BaseCode. Each is 0 until set, with no
 * check on sign or range.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BalanceFee extends BaseCode implements Serializable {
    private int recharge_fee;
    private int extend_fee;

    public BalanceFee() {
    }

    public int getRecharge_fee() {
        return recharge_fee;
    }

    public void setRecharge_fee(int recharge_fee) {
        this.recharge_fee = recharge_fee;
    }

    public int getExtend_fee() {
        return extend_fee;
    }

    public void setExtend_fee(int extend_fee) {
        this.extend_fee = extend_fee;
    }
}
