/*
 * Pairs an int id with a CutResponseBean so the result travels together with its id. The empty
 * constructor is for filling through setters, the two-argument one sets both at once.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class IdCutResponstAwaitBean implements Serializable {
    private int id;
    private CutResponseBean bean;

    public IdCutResponstAwaitBean() {
    }

    public IdCutResponstAwaitBean(int id, CutResponseBean bean) {
        this.id = id;
        this.bean = bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CutResponseBean getBean() {
        return bean;
    }

    public void setBean(CutResponseBean bean) {
        this.bean = bean;
    }
}
