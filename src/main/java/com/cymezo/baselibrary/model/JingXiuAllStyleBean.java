package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class JingXiuAllStyleBean extends BaseCode implements Serializable {
    /**
     * The list is null when the response has no result key, so check it before iterating.
     */
    private List<RefineAllStyleBean> result;

    public JingXiuAllStyleBean() {
    }

    public List<RefineAllStyleBean> getResult() {
        return result;
    }

    public void setResult(List<RefineAllStyleBean> result) {
        this.result = result;
    }
}
