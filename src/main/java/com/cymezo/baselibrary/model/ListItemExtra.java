package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ListItemExtra implements Serializable {
    /**
     * Null when unset. The getter returns this same list, not a copy.
     */
    private List<ItemExtraBean> extra;

    public ListItemExtra() {
    }

    public List<ItemExtraBean> getExtra() {
        return extra;
    }

    public void setExtra(List<ItemExtraBean> extra) {
        this.extra = extra;
    }
}
