/*
 * Holds a reply whose payload is a list of InfoOrderEle entries under the key
 * order_list_final_ordered. The list keeps the order it was given and is null until set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class OrderListInfoEleBean extends BaseCode implements Serializable {
    private List<InfoOrderEle> order_list_final_ordered;

    public OrderListInfoEleBean() {
    }

    public List<InfoOrderEle> getOrder_list_final_ordered() {
        return order_list_final_ordered;
    }

    public void setOrder_list_final_ordered(List<InfoOrderEle> order_list_final_ordered) {
        this.order_list_final_ordered = order_list_final_ordered;
    }
}
