/*
 * Carries a two-level list next to the code and error from BaseCode. result holds groups, each
 * with a group_name and a value list of ValueBean entries. Each entry holds two URLs, a selected
 * flag and its own group_name. Every level implements Serializable, which Java serialization of
 * the top object requires.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodyModelsBean extends BaseCode implements Serializable {
    private List<ResultBean> result;

    public BodyModelsBean() {
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String group_name;
        /**
         * Null until set, so a group with an empty list and a group with no list read differently.
         */
        private List<ValueBean> value;

        public ResultBean() {
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public void setValue(List<ValueBean> value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {
            private String model_url;
            /**
             * False until set; setSelected touches only this entry.
             */
            private boolean selected;
            private String contour_url;
            /**
             * Separate from the enclosing ResultBean's group_name. Nothing here copies one into
             * the other, so the two can differ.
             */
            private String group_name;

            public ValueBean() {
            }

            public String getModel_url() {
                return model_url;
            }

            public void setModel_url(String model_url) {
                this.model_url = model_url;
            }

            public boolean getSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getContour_url() {
                return contour_url;
            }

            public void setContour_url(String contour_url) {
                this.contour_url = contour_url;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }
        }
    }
}
