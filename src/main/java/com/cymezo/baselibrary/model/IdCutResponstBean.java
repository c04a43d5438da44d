/*
 * Pairs an int id with a kotlinx.coroutines Deferred that will produce a TaskIdResponse.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class IdCutResponstBean implements Serializable {
    private int id;
    /**
     * The bean never awaits or cancels the job; the holder calls await to get the result, which
     * can then go into IdCutResponstAwaitBeanAsync under the same id.
     */
    private kotlinx.coroutines.Deferred<TaskIdResponse> job;

    public IdCutResponstBean() {
    }

    public IdCutResponstBean(int id, kotlinx.coroutines.Deferred<TaskIdResponse> job) {
        this.id = id;
        this.job = job;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public kotlinx.coroutines.Deferred<TaskIdResponse> getJob() {
        return job;
    }

    public void setJob(kotlinx.coroutines.Deferred<TaskIdResponse> job) {
        this.job = job;
    }
}
