/*
 * Carries the fields of a feedback submission: free text, an optional order link, the chosen type,
 * device details, a contact and references to uploaded images. Every field is a plain reference or
 * list that the setters store as given, with no copying or validation.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class FeedbackRequestBean implements Serializable {
    private String content;
    private String order_id;
    private String feed_type;
    private String device_model;
    private String system_version;
    /**
     * Held as a list so several codes can go in one request; the setter keeps the caller's list
     * itself, so later changes to that list show up here.
     */
    private List<String> feedback_code;
    private String user_contact;
    /**
     * Keys rather than image data; like feedback_code it is null until set, not an empty list.
     */
    private List<String> image_key;

    public FeedbackRequestBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public List<String> getFeedback_code() {
        return feedback_code;
    }

    public void setFeedback_code(List<String> feedback_code) {
        this.feedback_code = feedback_code;
    }

    public String getUser_contact() {
        return user_contact;
    }

    public void setUser_contact(String user_contact) {
        this.user_contact = user_contact;
    }

    public List<String> getImage_key() {
        return image_key;
    }

    public void setImage_key(List<String> image_key) {
        this.image_key = image_key;
    }
}
