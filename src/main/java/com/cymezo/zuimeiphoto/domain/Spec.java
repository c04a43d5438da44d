package com.cymezo.zuimeiphoto.domain;

import java.io.Serializable;

/**
 * A photo spec of the legacy screens: its id goes to the upload, its name to the payment.
 */
public class Spec implements Serializable {
    /**
     * There are no setters: the values arrive through deserialization.
     */
    private String spec_id;
    private String name;

    public String getSpec_id() {
        return spec_id;
    }

    public String getName() {
        return name;
    }
}
