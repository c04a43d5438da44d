package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PaidBean extends BaseCode implements Serializable {
    /**
     * Null when absent. The getter returns this same list, not a copy.
     */
    private List<PaidData> paid_offer;

    public PaidBean() {
    }

    public List<PaidData> getPaid_offer() {
        return paid_offer;
    }

    public void setPaid_offer(List<PaidData> paid_offer) {
        this.paid_offer = paid_offer;
    }
}
