/*
 * Wraps a server reply whose payload is a list of RefineStyleBean template entries, on top of the
 * BaseCode fields. The list is null until set, so callers must check it before iterating.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class JingXiuStyleBean extends BaseCode implements Serializable {
    private List<RefineStyleBean> deep_beauty_template_list;

    public JingXiuStyleBean() {
    }

    public List<RefineStyleBean> getDeep_beauty_template_list() {
        return deep_beauty_template_list;
    }

    public void setDeep_beauty_template_list(List<RefineStyleBean> deep_beauty_template_list) {
        this.deep_beauty_template_list = deep_beauty_template_list;
    }
}
