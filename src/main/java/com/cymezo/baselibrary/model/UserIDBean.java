package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys. A new anonymous user's key and id.
 */
public class UserIDBean extends BaseCode implements Serializable {
    /**
     * HttpProvider.setUserKey drops the User-Key header for a null or empty key instead of sending
     * it.
     */
    private String user_key;
    private String user_id;

    public UserIDBean() {
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
