package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CartoonAvatarBean extends BaseCode implements Serializable {
    /**
     * Null when the key is absent. Each element is one made avatar.
     */
    private java.util.List<ResultBean> result;

    public CartoonAvatarBean() {
    }

    public java.util.List<ResultBean> getResult() {
        return result;
    }

    public void setResult(java.util.List<ResultBean> result) {
        this.result = result;
    }

    /** One made avatar: its picture and the key of the stored image. */
    public static class ResultBean implements Serializable {
        /**
         * image_pic and img_key are separate keys. Either may be null when absent.
         */
        private String image_pic;
        private String img_key;

        public String getImage_pic() {
            return image_pic;
        }

        public void setImage_pic(String image_pic) {
            this.image_pic = image_pic;
        }

        public String getImg_key() {
            return img_key;
        }

        public void setImg_key(String img_key) {
            this.img_key = img_key;
        }
    }
}
