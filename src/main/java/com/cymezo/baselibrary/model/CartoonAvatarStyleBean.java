/*
 * Carries a response whose result is a list of CartoonStyle entries, next to the code and error
 * from BaseCode. Each entry holds a style, a style_name and a url string.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CartoonAvatarStyleBean extends BaseCode implements Serializable {
    /**
     * Null until set, not an empty list.
     */
    private List<CartoonStyle> result;

    public CartoonAvatarStyleBean() {
    }

    public List<CartoonStyle> getResult() {
        return result;
    }

    public void setResult(List<CartoonStyle> result) {
        this.result = result;
    }

    public static class CartoonStyle implements Serializable {
        /**
         * Kept apart from style_name. The two strings are set and read independently, and nothing
         * keeps them in step.
         */
        private String style;
        private String style_name;
        private String url;

        public CartoonStyle() {
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getStyle_name() {
            return style_name;
        }

        public void setStyle_name(String style_name) {
            this.style_name = style_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
