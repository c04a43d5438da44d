/*
 * Pairs an int id with a TaskIdResponse, the same type that IdCutResponstBean's Deferred yields,
 * so a finished task result can be kept with the id of its job. The bean stores the reference
 * only.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class IdCutResponstAwaitBeanAsync implements Serializable {
    private int id;
    private TaskIdResponse bean;

    public IdCutResponstAwaitBeanAsync() {
    }

    public IdCutResponstAwaitBeanAsync(int id, TaskIdResponse bean) {
        this.id = id;
        this.bean = bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TaskIdResponse getBean() {
        return bean;
    }

    public void setBean(TaskIdResponse bean) {
        this.bean = bean;
    }
}
