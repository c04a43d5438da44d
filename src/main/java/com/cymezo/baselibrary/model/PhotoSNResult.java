package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PhotoSNResult implements Serializable {
    /**
     * The key is serial_number. PrintImageBean and PrintUrlBean.ImageBean use serialNumber
     * instead, so the keys do not match.
     */
    private String serial_number;

    public PhotoSNResult() {
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }
}
