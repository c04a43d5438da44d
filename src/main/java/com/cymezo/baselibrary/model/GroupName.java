/*
 * Pairs a group name with a selection flag that defaults to false; the accessors keep the field's
 * spelling, getSelecteded and setSelecteded, so callers must use those names.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupName implements Serializable {
    private boolean selecteded;
    private String groupName;

    public GroupName() {
    }

    public boolean getSelecteded() {
        return selecteded;
    }

    public void setSelecteded(boolean selecteded) {
        this.selecteded = selecteded;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
