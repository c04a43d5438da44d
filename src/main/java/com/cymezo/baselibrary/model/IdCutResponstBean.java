package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class IdCutResponstBean implements Serializable {
    private int id;
    private kotlinx.coroutines.Job job;

    public IdCutResponstBean() {
    }

    public IdCutResponstBean(int id, kotlinx.coroutines.Job job) {
        this.id = id;
        this.job = job;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public kotlinx.coroutines.Job getJob() {
        return job;
    }

    public void setJob(kotlinx.coroutines.Job job) {
        this.job = job;
    }
}
