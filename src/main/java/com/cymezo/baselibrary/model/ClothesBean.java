/*
 * Models a clothes catalogue in three levels: the data list of DataBean groups, each with a name,
 * a group name and a value list of ValueBean items, and each item with a clothes key, an image URL
 * and a selection flag. Readers walk getData, then getValue, then the item getters. Every list is
 * kept by reference and may be null at either level.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ClothesBean extends BaseCode implements Serializable {
    private List<DataBean> data;

    public ClothesBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so outside code names it ClothesBean.DataBean and can create it without a
     * ClothesBean instance.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String group_name;
        private List<ValueBean> value;

        public DataBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        /**
         * Nested inside DataBean, so its full name is ClothesBean.DataBean.ValueBean.
         */
        public static class ValueBean implements Serializable {
            /**
             * Shares its key name with CutImageBean.clothes_key, so a chosen item's key can be
             * copied across as the same string.
             */
            private String clothes_key;
            private String url;
            /**
             * A primitive defaulting to false; its getter is getSelected rather than isSelected.
             */
            private boolean selected;

            public ValueBean() {
            }

            public String getClothes_key() {
                return clothes_key;
            }

            public void setClothes_key(String clothes_key) {
                this.clothes_key = clothes_key;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean getSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
