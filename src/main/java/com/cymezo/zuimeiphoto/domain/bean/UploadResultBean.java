package com.cymezo.zuimeiphoto.domain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer to an upload: the photos made on each background, their print layouts,
 * the compliance check and the order they belong to. No result means no photo was made.
 */
public class UploadResultBean {
    /**
     * Null when no photo was made, so check it before reading the result's fields.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Serializable so the whole result can travel as an intent extra.
     */
    public static class Result implements Serializable {
        private List<String> url;
        private List<String> url_print;
        private List<Integer> size;
        /** 0: the photo failed the compliance check. */
        private int check;
        private String check_result;
        private int fee;
        /**
         * 1 makes PreviewActivity show the print preview; any other value shows the plain preview.
         */
        private int is_print;
        private String order_id;
        private String order_id_print;
        private String serial_number;

        public List<String> getUrl() {
            return url;
        }

        public List<String> getUrl_print() {
            return url_print;
        }

        public List<Integer> getSize() {
            return size;
        }

        public int getCheck() {
            return check;
        }

        public String getCheck_result() {
            return check_result;
        }

        public int getFee() {
            return fee;
        }

        public int getIs_print() {
            return is_print;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_id_print() {
            return order_id_print;
        }

        public String getSerial_number() {
            return serial_number;
        }
    }
}
