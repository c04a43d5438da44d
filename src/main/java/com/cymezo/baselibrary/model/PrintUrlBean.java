/*
 * Pairs two ImageBean entries, origin and formal, each with its own image url and serial number,
 * so both images of one item are kept together. Either entry may be null until it is set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PrintUrlBean implements Serializable {
    private ImageBean origin;
    private ImageBean formal;

    public PrintUrlBean() {
    }

    public ImageBean getOrigin() {
        return origin;
    }

    public void setOrigin(ImageBean origin) {
        this.origin = origin;
    }

    public ImageBean getFormal() {
        return formal;
    }

    public void setFormal(ImageBean formal) {
        this.formal = formal;
    }

    /**
     * Static and Serializable, so it can be created without a PrintUrlBean and serialized along
     * with its parent.
     */
    public static class ImageBean implements Serializable {
        private String imageUrl;
        private String serialNumber;

        public ImageBean() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
