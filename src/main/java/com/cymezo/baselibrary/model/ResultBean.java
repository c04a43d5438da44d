/*
 * Carries one user's account fields from a server reply, and each method only reads or writes its
 * own field. Gson fills the fields directly, so the getter names play no part in parsing.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ResultBean implements Serializable {
    private String user_id;
    /**
     * This stays false when the key is absent, which looks the same as an explicit false.
     */
    private boolean whether_bind_account;
    /**
     * This stays 0 when the key is absent, so a zero balance and a missing one look alike.
     */
    private int balance;
    private String head_url;
    private String nickname;

    public ResultBean() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean getWhether_bind_account() {
        return whether_bind_account;
    }

    public void setWhether_bind_account(boolean whether_bind_account) {
        this.whether_bind_account = whether_bind_account;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
