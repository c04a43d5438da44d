package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BalanceOrder extends BaseCode implements Serializable {
    /**
     * Null when the key is absent. Each element is one BalanceResult.
     */
    private List<BalanceResult> result;

    public BalanceOrder() {
    }

    public List<BalanceResult> getResult() {
        return result;
    }

    public void setResult(List<BalanceResult> result) {
        this.result = result;
    }
}
