/*
 * Carries a response whose result is a list of ResultBean entries, each holding a url, a name and
 * a selected flag, next to the code and error from BaseCode.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class BodyBackgroundBean extends BaseCode implements Serializable {
    private List<ResultBean> result;

    public BodyBackgroundBean() {
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String url;
        /**
         * Mutable after loading. setSelected changes only this entry, so keeping one entry
         * selected at a time is up to the caller.
         */
        private boolean selected;
        private String name;

        public ResultBean() {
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
