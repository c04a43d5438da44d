/*
 * Carries a response whose result is a list of ResultBean entries, next to the code and error from
 * BaseCode. Each entry holds a name, a px_size list of Integer, an int spec_id and a selected
 * flag.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodySpecsBean extends BaseCode implements Serializable {
    private List<ResultBean> result;

    public BodySpecsBean() {
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String name;
        /**
         * A list of boxed Integer, so elements can be null, and unboxing a null to int throws.
         * Nothing here fixes or checks the list's length.
         */
        private List<Integer> px_size;
        /**
         * An int here, while BodyPicRequestBean and BodySNRequestBean hold spec_id as a String.
         */
        private int spec_id;
        private boolean selected;

        public ResultBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Integer> getPx_size() {
            return px_size;
        }

        public void setPx_size(List<Integer> px_size) {
            this.px_size = px_size;
        }

        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
