package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ProblemResponseBean extends BaseCode implements Serializable {
    /**
     * A typed list rather than an Object. It is null when absent and returned without copying.
     */
    private List<ProblemBean> result;

    public ProblemResponseBean() {
    }

    public List<ProblemBean> getResult() {
        return result;
    }

    public void setResult(List<ProblemBean> result) {
        this.result = result;
    }
}
