/*
 * Holds a serial number and a file_bytes size. file_bytes is an int, so it holds sizes up to
 * 2,147,483,647 bytes, about 2 GB, and reads 0 when never set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ResizeR implements Serializable {
    private String serial_number;
    private int file_bytes;

    public ResizeR() {
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public int getFile_bytes() {
        return file_bytes;
    }

    public void setFile_bytes(int file_bytes) {
        this.file_bytes = file_bytes;
    }
}
