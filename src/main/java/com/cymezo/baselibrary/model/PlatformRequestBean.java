/*
 * Carries the parameters of one request: a serial number, back_number and print_number counts, an
 * is_fair flag, a consignee name and phone, and truingFilePath. Callers fill it through the
 * setters. Nothing is validated, so unset strings stay null and unset counts stay 0.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class PlatformRequestBean implements Serializable {
    private String serial_number;
    private int back_number;
    private boolean is_fair;
    private String consignee_name;
    private String consignee_phone;
    private String truingFilePath;
    /**
     * Defaults to 0 when never set; no lower or upper bound is enforced.
     */
    private int print_number;

    public PlatformRequestBean() {
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }

    /**
     * These accessors are named is_fair and set_fair instead of the get/set pattern the other
     * fields use. A field-based JSON mapper reads the is_fair field directly, while accessor-based
     * bean tools derive the property name _fair from these methods.
     */
    public boolean is_fair() {
        return is_fair;
    }

    public void set_fair(boolean is_fair) {
        this.is_fair = is_fair;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getTruingFilePath() {
        return truingFilePath;
    }

    public void setTruingFilePath(String truingFilePath) {
        this.truingFilePath = truingFilePath;
    }

    public int getPrint_number() {
        return print_number;
    }

    public void setPrint_number(int print_number) {
        this.print_number = print_number;
    }
}
