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

    public static class ContentBean implements Serializable {
        private String content;

        public ContentBean() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
