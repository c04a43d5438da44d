package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ColorBean extends BaseCode implements Serializable {
    /**
     * Same element type as ChangeBgResponseBean.ResultBean.back_colors. Null when the key is
     * absent.
     */
    private List<SpecColorBean> colors;

    public ColorBean() {
    }

    public List<SpecColorBean> getColors() {
        return colors;
    }

    public void setColors(List<SpecColorBean> colors) {
        this.colors = colors;
    }
}
