/*
 * Wraps a list of selectable feedback types returned under result, alongside the fields inherited
 * from BaseCode.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class FeedbackTypeBean extends BaseCode implements Serializable {
    private List<ContentBean> result;

    public FeedbackTypeBean() {
    }

    public List<ContentBean> getResult() {
        return result;
    }

    public void setResult(List<ContentBean> result) {
        this.result = result;
    }

    /**
     * One option: display text, a type string and a checked flag.
     */
    public static class ContentBean implements Serializable {
        private String content;
        /**
         * Defaults to false and is a plain mutable flag, so a screen can toggle options in place
         * on the same objects it got from the list.
         */
        private boolean checked;
        private String type;

        public ContentBean() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
