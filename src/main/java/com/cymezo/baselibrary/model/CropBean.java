/*
 * Reply to creating a crop order: BaseCode's fields plus a CropOrderResult with an order id, a
 * serial number and a fee. Callers unwrap getResult() first, and it is null until set.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CropBean extends BaseCode implements Serializable {
    private CropOrderResult result;

    public CropBean() {
    }

    public CropOrderResult getResult() {
        return result;
    }

    public void setResult(CropOrderResult result) {
        this.result = result;
    }

    public static class CropOrderResult implements Serializable {
        private String order_id;
        /**
         * Uses the same key name and String type as EleOrderBean.serial_number, so the value can
         * be handed on without conversion.
         */
        private String serial_number;
        /**
         * An int defaulting to 0, named fee here but pay_fee in ConfirmElectronicOrderBean.
         */
        private int fee;

        public CropOrderResult() {
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }
    }
}
