/*
 * Describes one photo spec as a tree: the outer bean holds the photo parameters, an untyped face
 * parameter value and a flag. PhotoParams holds the sizes, format, colors and placement, and
 * PlaceParams holds nested integer lists. Every nested type implements Serializable, because Java
 * serialization of the outer bean throws NotSerializableException on any field value that does
 * not. Each method only reads or writes one field.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SpecInfo implements Serializable {
    private PhotoParams photo_params;
    /**
     * Typed Object, so Gson fills it with generic values: a map for a JSON object, a list for an
     * array and a Double for a number. Callers must cast it.
     */
    private Object face_params;
    /**
     * Unlike the other keys, this name is camel case. Gson sets it only from a JSON key spelled
     * hasChecked, so otherwise it stays false until set.
     */
    private boolean hasChecked;

    public SpecInfo() {
    }

    public PhotoParams getPhoto_params() {
        return photo_params;
    }

    public void setPhoto_params(PhotoParams photo_params) {
        this.photo_params = photo_params;
    }

    public Object getFace_params() {
        return face_params;
    }

    public void setFace_params(Object face_params) {
        this.face_params = face_params;
    }

    public boolean getHasChecked() {
        return hasChecked;
    }

    public void setHasChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }

    public static class PhotoParams implements Serializable {
        private String spec_name;
        /**
         * Holds integers in JSON order. The bean checks no length, so an empty or short array
         * arrives as it is.
         */
        private List<Integer> px_size;
        private int spec_id;
        private List<Integer> mm_size;
        /**
         * Holds strings, unlike the integer px_size and mm_size lists. Gson accepts JSON numbers
         * here and stores them as their text, so 10 becomes "10".
         */
        private List<String> file_size;
        private boolean is_insurance;
        private String icon_url;
        private boolean is_print;
        /**
         * This is null when the spec has no place_params key.
         */
        private SpecInfo.PlaceParams place_params;
        private int ppi;
        private String format;
        private List<SpecColorBean> background_color;

        public PhotoParams() {
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public List<Integer> getPx_size() {
            return px_size;
        }

        public void setPx_size(List<Integer> px_size) {
            this.px_size = px_size;
        }

        public int getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(int spec_id) {
            this.spec_id = spec_id;
        }

        public List<Integer> getMm_size() {
            return mm_size;
        }

        public void setMm_size(List<Integer> mm_size) {
            this.mm_size = mm_size;
        }

        public List<String> getFile_size() {
            return file_size;
        }

        public void setFile_size(List<String> file_size) {
            this.file_size = file_size;
        }

        public boolean is_insurance() {
            return is_insurance;
        }

        public void set_insurance(boolean is_insurance) {
            this.is_insurance = is_insurance;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public boolean is_print() {
            return is_print;
        }

        public void set_print(boolean is_print) {
            this.is_print = is_print;
        }

        public SpecInfo.PlaceParams getPlace_params() {
            return place_params;
        }

        public void setPlace_params(SpecInfo.PlaceParams place_params) {
            this.place_params = place_params;
        }

        public int getPpi() {
            return ppi;
        }

        public void setPpi(int ppi) {
            this.ppi = ppi;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public List<SpecColorBean> getBackground_color() {
            return background_color;
        }

        public void setBackground_color(List<SpecColorBean> background_color) {
            this.background_color = background_color;
        }
    }

    public static class PlaceParams implements Serializable {
        /**
         * A JSON array of integer arrays, such as [[1, 2], [3]]. Nothing here checks the inner
         * lengths, so inner lists may differ in length.
         */
        private List<List<Integer>> params;
        private boolean is_rotate;

        public PlaceParams() {
        }

        public List<List<Integer>> getParams() {
            return params;
        }

        public void setParams(List<List<Integer>> params) {
            this.params = params;
        }

        public boolean is_rotate() {
            return is_rotate;
        }

        public void set_rotate(boolean is_rotate) {
            this.is_rotate = is_rotate;
        }
    }
}
