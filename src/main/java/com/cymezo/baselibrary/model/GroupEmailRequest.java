/*
 * Names an email address and a list of integer member ids for one request. The list is stored and
 * returned as the same reference and stays null unless set, so an empty selection needs an
 * explicit empty list.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupEmailRequest implements Serializable {
    private String email;
    private List<Integer> members_id;

    public GroupEmailRequest() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Integer> getMembers_id() {
        return members_id;
    }

    public void setMembers_id(List<Integer> members_id) {
        this.members_id = members_id;
    }
}
