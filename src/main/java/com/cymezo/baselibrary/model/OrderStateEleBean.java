package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class OrderStateEleBean extends BaseCode implements Serializable {
    /**
     * Primitive, so an absent value reads as false, the same as an explicit false.
     */
    private boolean pay_state;

    public OrderStateEleBean() {
    }

    public boolean getPay_state() {
        return pay_state;
    }

    public void setPay_state(boolean pay_state) {
        this.pay_state = pay_state;
    }
}
