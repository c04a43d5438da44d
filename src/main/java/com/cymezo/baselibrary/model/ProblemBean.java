/*
 * Holds one entry of title and content text. ProblemResponseBean carries a list of these as its
 * result.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class ProblemBean implements Serializable {
    private String title;
    private String content;

    public ProblemBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
