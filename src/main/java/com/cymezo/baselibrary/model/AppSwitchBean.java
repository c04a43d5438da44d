/*
 * Carries a response whose result is a Prices object of eight int amounts, next to the code and
 * error from BaseCode. Prices has getters but no setters or constructor arguments. Callers can
 * read the amounts but not set them, and the values arrive only through reflection or
 * deserialization.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class AppSwitchBean extends BaseCode implements Serializable {
    private Prices result;

    public AppSwitchBean() {
    }

    public Prices getResult() {
        return result;
    }

    public void setResult(Prices result) {
        this.result = result;
    }

    /** The prices in cents that the screens show, named as the server prices its orders. */
    public static class Prices implements Serializable {
        /**
         * Each amount is 0 when not filled, so a 0 cannot be told apart from a missing price.
         */
        private int idphoto;
        private int insurance_service;
        private int change_clothes;
        private int body;
        private int body_multi;
        private int change_bg;
        private int change_bg_multi;
        private int cartoon;

        public int getIdphoto() {
            return idphoto;
        }

        public int getInsurance_service() {
            return insurance_service;
        }

        public int getChange_clothes() {
            return change_clothes;
        }

        public int getBody() {
            return body;
        }

        public int getBody_multi() {
            return body_multi;
        }

        public int getChange_bg() {
            return change_bg;
        }

        public int getChange_bg_multi() {
            return change_bg_multi;
        }

        public int getCartoon() {
            return cartoon;
        }
    }
}
