/*
 * Pairs an order_id with a list of info_value strings for one request. The list is stored and
 * returned by reference, so changes made to it after it is set are seen through this bean.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupAddBean implements Serializable {
    private List<String> info_value;
    private String order_id;

    public GroupAddBean() {
    }

    public List<String> getInfo_value() {
        return info_value;
    }

    public void setInfo_value(List<String> info_value) {
        this.info_value = info_value;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
