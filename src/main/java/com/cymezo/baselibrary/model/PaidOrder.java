/*
 * Holds the reply for an order, over the BaseCode fields: an order_id string and a create_time
 * number.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PaidOrder extends BaseCode implements Serializable {
    private String order_id;
    /**
     * A long rather than an int, so a value past the int range, such as 5,000,000,000, still fits.
     */
    private long create_time;

    public PaidOrder() {
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
