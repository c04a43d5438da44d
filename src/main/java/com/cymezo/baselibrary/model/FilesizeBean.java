/*
 * Bundles a list of integers, a key and a flag into one serializable value, built either empty
 * through setters or all at once.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class FilesizeBean implements Serializable {
    private List<Integer> list;
    private String key;
    private boolean flag;

    public FilesizeBean() {
    }

    /**
     * Stores the list reference as given, so the caller and this bean share one list; the no-arg
     * constructor leaves list and key null and flag false.
     */
    public FilesizeBean(List<Integer> list, String key, boolean flag) {
        this.list = list;
        this.key = key;
        this.flag = flag;
    }

    public List<Integer> getList() {
        return list;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
