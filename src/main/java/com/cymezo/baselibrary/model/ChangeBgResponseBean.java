/*
 * Wraps a background-change reply: the fields inherited from BaseCode plus one nested ResultBean
 * holding the offered background colours and four image strings. Callers read getResult() first
 * and then the nested getters; result stays null until set, so a reply without a result must be
 * checked before unwrapping.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ChangeBgResponseBean extends BaseCode implements Serializable {
    /**
     * Null after the no-argument constructor until setResult is called; getResult hands back the
     * stored reference as is.
     */
    private ResultBean result;

    public ChangeBgResponseBean() {
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it is created without an outer instance, and Serializable so it can be
     * serialised together with the outer bean that references it.
     */
    public static class ResultBean implements Serializable {
        /**
         * Uses SpecColorBean, the same element type ColorBean.colors and
         * CustomParams.background_color list, so colour entries move between these beans without
         * conversion; the list reference is stored and returned, not copied.
         */
        private List<SpecColorBean> back_colors;
        private String beauty_mask;
        private String beauty_original;
        private String no_beauty_original;
        private String mask_key;

        public ResultBean() {
        }

        public List<SpecColorBean> getBack_colors() {
            return back_colors;
        }

        public void setBack_colors(List<SpecColorBean> back_colors) {
            this.back_colors = back_colors;
        }

        public String getBeauty_mask() {
            return beauty_mask;
        }

        public void setBeauty_mask(String beauty_mask) {
            this.beauty_mask = beauty_mask;
        }

        public String getBeauty_original() {
            return beauty_original;
        }

        public void setBeauty_original(String beauty_original) {
            this.beauty_original = beauty_original;
        }

        public String getNo_beauty_original() {
            return no_beauty_original;
        }

        public void setNo_beauty_original(String no_beauty_original) {
            this.no_beauty_original = no_beauty_original;
        }

        public String getMask_key() {
            return mask_key;
        }

        public void setMask_key(String mask_key) {
            this.mask_key = mask_key;
        }
    }
}
