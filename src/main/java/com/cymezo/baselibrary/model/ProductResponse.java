/*
 * Holds a reply, over the BaseCode fields, whose result is a nested ProductResult with two image
 * urls: image_url and not_fair_image_url. ProductResult is a static nested class, so it can be
 * created on its own.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ProductResponse extends BaseCode implements Serializable {
    private ProductResult result;

    public ProductResponse() {
    }

    public ProductResult getResult() {
        return result;
    }

    public void setResult(ProductResult result) {
        this.result = result;
    }

    public static class ProductResult implements Serializable {
        private String image_url;
        /**
         * A second url alongside image_url. Nothing here chooses between them; the caller decides
         * which one to use.
         */
        private String not_fair_image_url;

        public ProductResult() {
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getNot_fair_image_url() {
            return not_fair_image_url;
        }

        public void setNot_fair_image_url(String not_fair_image_url) {
            this.not_fair_image_url = not_fair_image_url;
        }
    }
}
