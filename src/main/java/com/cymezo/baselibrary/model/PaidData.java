/*
 * Describes one paid offer with a name, an integer price and value, and an activity string.
 * PaidBean's paid_offer list holds entries of this type.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PaidData implements Serializable {
    /**
     * price and value are ints, so they hold whole numbers only, and each is 0 until set.
     */
    private int price;
    private String name;
    private int value;
    private String activity;

    public PaidData() {
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
