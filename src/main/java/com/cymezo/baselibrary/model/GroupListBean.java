/*
 * Wraps the list of groups under result, each entry a ResultBean, alongside BaseCode's fields.
 * GroupCreateResultBean reuses the same ResultBean for a single created group, so a change to
 * ResultBean's fields affects both responses.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupListBean extends BaseCode implements Serializable {
    /**
     * Null rather than empty until set.
     */
    private List<ResultBean> result;

    public GroupListBean() {
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One group: names and codes as strings, an end time, info keys, counters, a state and custom
     * parameters. Fields default to null, 0 or false until set.
     */
    public static class ResultBean implements Serializable {
        private String organization_name;
        private String owner_code;
        private String owner_number;
        private String share_code;
        private String spec_name;
        private String color_name;
        /**
         * A long rather than an int, so timestamp-sized values fit without overflow; the unit is
         * not fixed by this class.
         */
        private long end_time;
        /**
         * Same list type as GroupCreateRequestBean.info_key; stored by reference.
         */
        private List<String> info_key;
        /**
         * count, preset_count and photo_count are independent ints; the bean keeps no relation
         * between them, such as one bounding another.
         */
        private int count;
        private int preset_count;
        /**
         * Raw int state, as in GroupDetailResultBean; the codes are not interpreted here.
         */
        private int state;
        private int photo_count;
        /**
         * This bean only holds the reference and leaves it null when it was never set.
         */
        private CustomParams custom_params;

        public ResultBean() {
        }

        public String getOrganization_name() {
            return organization_name;
        }

        public void setOrganization_name(String organization_name) {
            this.organization_name = organization_name;
        }

        public String getOwner_code() {
            return owner_code;
        }

        public void setOwner_code(String owner_code) {
            this.owner_code = owner_code;
        }

        public String getOwner_number() {
            return owner_number;
        }

        public void setOwner_number(String owner_number) {
            this.owner_number = owner_number;
        }

        public String getShare_code() {
            return share_code;
        }

        public void setShare_code(String share_code) {
            this.share_code = share_code;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public String getColor_name() {
            return color_name;
        }

        public void setColor_name(String color_name) {
            this.color_name = color_name;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public List<String> getInfo_key() {
            return info_key;
        }

        public void setInfo_key(List<String> info_key) {
            this.info_key = info_key;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPreset_count() {
            return preset_count;
        }

        public void setPreset_count(int preset_count) {
            this.preset_count = preset_count;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getPhoto_count() {
            return photo_count;
        }

        public void setPhoto_count(int photo_count) {
            this.photo_count = photo_count;
        }

        public CustomParams getCustom_params() {
            return custom_params;
        }

        public void setCustom_params(CustomParams custom_params) {
            this.custom_params = custom_params;
        }
    }
}
