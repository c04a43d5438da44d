/*
 * Carries a response whose result is a list of entries, each holding five strings, next to the
 * code and error from BaseCode. The list's Result elements are Serializable as well, so the whole
 * response can be written with Java serialization.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class AdverBean extends BaseCode implements Serializable {
    /**
     * Null, not empty, when never set, so check for null before iterating.
     */
    private List<Result> result;

    public AdverBean() {
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        private String jump_url;
        /**
         * Kept as the raw string from the server; nothing here parses it into a time.
         */
        private String create_time;
        private String img_url;
        private String name;
        private String summary;

        public Result() {
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
