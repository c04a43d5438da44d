/*
 * Holds a login reply on top of the BaseCode fields: a credential, a whether_bind_account flag, a
 * bind credential and a bind code. It also holds a nested BindUserInfoBean with a user id, a user
 * key and a further credential. The nested object is its own JSON object and stays null until set.
 * Nothing here reads or validates these values; they are stored and returned as given.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class LoginResultBean extends BaseCode implements Serializable {
    private BindUserInfoBean bind_user_info;
    private String credential;
    /**
     * Primitive boolean, so a reply without this key reads back as false, the same as an explicit
     * false.
     */
    private boolean whether_bind_account;
    private String bind_credential;
    private String bind_code;

    public LoginResultBean() {
    }

    public BindUserInfoBean getBind_user_info() {
        return bind_user_info;
    }

    public void setBind_user_info(BindUserInfoBean bind_user_info) {
        this.bind_user_info = bind_user_info;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public boolean getWhether_bind_account() {
        return whether_bind_account;
    }

    public void setWhether_bind_account(boolean whether_bind_account) {
        this.whether_bind_account = whether_bind_account;
    }

    public String getBind_credential() {
        return bind_credential;
    }

    public void setBind_credential(String bind_credential) {
        this.bind_credential = bind_credential;
    }

    public String getBind_code() {
        return bind_code;
    }

    public void setBind_code(String bind_code) {
        this.bind_code = bind_code;
    }

    /**
     * Static nested class, so reflection-based deserializers can create it without an enclosing
     * LoginResultBean. It implements Serializable itself so that the outer bean can be serialized
     * with this field set.
     */
    public static class BindUserInfoBean implements Serializable {
        private String user_id;
        private String user_key;
        private String credential_wx;

        public BindUserInfoBean() {
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }

        public String getCredential_wx() {
            return credential_wx;
        }

        public void setCredential_wx(String credential_wx) {
            this.credential_wx = credential_wx;
        }
    }
}
