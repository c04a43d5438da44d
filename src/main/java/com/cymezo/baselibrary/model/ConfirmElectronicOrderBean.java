/*
 * Holds the reply to confirming an electronic order: BaseCode's fields plus an order id string and
 * a fee.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ConfirmElectronicOrderBean extends BaseCode implements Serializable {
    private String order_id;
    /**
     * An int, so a missing fee reads as 0 rather than null; no unit is recorded here.
     */
    private int pay_fee;

    public ConfirmElectronicOrderBean() {
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(int pay_fee) {
        this.pay_fee = pay_fee;
    }
}
