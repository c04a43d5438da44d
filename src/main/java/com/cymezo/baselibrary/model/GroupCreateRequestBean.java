/*
 * Collects the parameters for creating a group: a name, an owner number, a count and expiry, a
 * spec id, a back number and the list of info keys. It is a mutable holder filled through setters;
 * nothing checks the values or how they combine.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupCreateRequestBean implements Serializable {
    /**
     * The int fields here default to 0, so a field never set cannot be told apart from one set to
     * 0.
     */
    private int expired_day;
    private String organization_name;
    private int count;
    private String owner_number;
    /**
     * Has the same element type as info_key in GroupListBean.ResultBean; the list is held by
     * reference, not copied.
     */
    private List<String> info_key;
    private int spec_id;
    private int back_number;

    public GroupCreateRequestBean() {
    }

    public int getExpired_day() {
        return expired_day;
    }

    public void setExpired_day(int expired_day) {
        this.expired_day = expired_day;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOwner_number() {
        return owner_number;
    }

    public void setOwner_number(String owner_number) {
        this.owner_number = owner_number;
    }

    public List<String> getInfo_key() {
        return info_key;
    }

    public void setInfo_key(List<String> info_key) {
        this.info_key = info_key;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }
}
