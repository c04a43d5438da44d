/*
 * Holds the details for printing one image: a serial number, a file path, a name and phone, and a
 * print count. Its fields use camelCase names, while PlatformRequestBean uses snake_case for
 * similar data. Copying between the two classes therefore has to map each field by hand.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PrintImageBean implements Serializable {
    private String serialNumber;
    private String truingFilePath;
    private String name;
    private String phone;
    /**
     * Primitive int that stays 0 until set; no range is enforced.
     */
    private int printNumber;

    public PrintImageBean() {
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTruingFilePath() {
        return truingFilePath;
    }

    public void setTruingFilePath(String truingFilePath) {
        this.truingFilePath = truingFilePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrintNumber() {
        return printNumber;
    }

    public void setPrintNumber(int printNumber) {
        this.printNumber = printNumber;
    }
}
