/*
 * Holds one record: an int fee, an order id, an int state, a name and a long payment_time. It
 * lacks BaseCode's code and error, and BalanceOrder lists these records under result.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BalanceResult implements Serializable {
    private int fee;
    private String order_id;
    private int state;
    private String name;
    /**
     * Stored as a long, so a value past the int range fits; 0 until set.
     */
    private long payment_time;

    public BalanceResult() {
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(long payment_time) {
        this.payment_time = payment_time;
    }
}
