/*
 * Extends BaseCode with a task id and a template string. Both are null when the reply omits them,
 * so each needs a check before use.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class TaskIdResponse extends BaseCode implements Serializable {
    private String task_id;
    private String deep_beauty_template;

    public TaskIdResponse() {
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getDeep_beauty_template() {
        return deep_beauty_template;
    }

    public void setDeep_beauty_template(String deep_beauty_template) {
        this.deep_beauty_template = deep_beauty_template;
    }
}
