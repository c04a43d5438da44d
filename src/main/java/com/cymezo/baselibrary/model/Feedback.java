/*
 * Holds one feedback entry as read from the server: its text, the order it refers to, when it was
 * made, and whether and how it was answered. Information carries a list of these.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Feedback implements Serializable {
    /**
     * Primitive, so it reads false when never set; there is no third state for unknown.
     */
    private boolean replied;
    private String create_time;
    private String order_id;
    private String content;
    /**
     * Set independently of replied; the bean does not tie the two together, so either can be
     * present without the other.
     */
    private String replied_content;

    public Feedback() {
    }

    public boolean getReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplied_content() {
        return replied_content;
    }

    public void setReplied_content(String replied_content) {
        this.replied_content = replied_content;
    }
}
