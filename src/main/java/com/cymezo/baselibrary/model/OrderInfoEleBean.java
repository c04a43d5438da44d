package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class OrderInfoEleBean extends BaseCode implements Serializable {
    /**
     * Typed as InfoOrderEle, unlike the Object results of the sibling beans. It is null when
     * absent.
     */
    private InfoOrderEle result;

    public OrderInfoEleBean() {
    }

    public InfoOrderEle getResult() {
        return result;
    }

    public void setResult(InfoOrderEle result) {
        this.result = result;
    }
}
