package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupCreateResultBean extends BaseCode implements Serializable {
    /**
     * This reuses GroupListBean.ResultBean, so any change to that class also changes this result.
     */
    private GroupListBean.ResultBean result;

    public GroupCreateResultBean() {
    }

    public GroupListBean.ResultBean getResult() {
        return result;
    }

    public void setResult(GroupListBean.ResultBean result) {
        this.result = result;
    }
}
