/*
 * Models a reply that lists spec groups on three levels: result holds groups, each group holds its
 * specs, and each spec holds its background colors. These are static nested beans that Gson fills
 * from nested JSON arrays. Each method only reads or writes one field, and every level implements
 * Serializable so the whole tree can be written with Java serialization. A missing list key leaves
 * that list null, not empty, at whatever level it is absent.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class SpecsInfo extends BaseCode implements Serializable {
    /**
     * Inside SpecsInfo, ResultBean means the nested class below, which shadows this package's
     * top-level ResultBean. The two types share no fields.
     */
    private List<ResultBean> result;

    public SpecsInfo() {
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One group, made of a name, a picture address and its specs, each null when its key is
     * absent.
     */
    public static class ResultBean implements Serializable {
        private String group_name;
        private String group_pic_url;
        private List<SpecsInfoBean> specs_info;

        public ResultBean() {
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_pic_url() {
            return group_pic_url;
        }

        public void setGroup_pic_url(String group_pic_url) {
            this.group_pic_url = group_pic_url;
        }

        public List<SpecsInfoBean> getSpecs_info() {
            return specs_info;
        }

        public void setSpecs_info(List<SpecsInfoBean> specs_info) {
            this.specs_info = specs_info;
        }

        /**
         * One spec as listed in a group. Many of its fields are named as in SpecInfo.PhotoParams,
         * but the two are unrelated types, so moving data between them means copying field by
         * field.
         */
        public static class SpecsInfoBean implements Serializable {
            private int spec_id;
            private String spec_name;
            private boolean is_print;
            /**
             * A key of its own, read separately from format below, so either may be null without
             * the other.
             */
            private String photo_format;
            private int ppi;
            private String format;
            /**
             * Holds strings, as in SpecInfo.PhotoParams, so a JSON number here is stored as its
             * text.
             */
            private List<String> file_size;
            private List<Integer> px_size;
            private List<Integer> mm_size;
            /**
             * Uses its own color type rather than SpecColorBean, though both carry color_name,
             * start_color and enc_color.
             */
            private List<BackgroundColorBean> background_color;
            /**
             * This is false when the key is absent, like is_print above.
             */
            private boolean is_insurance;

            public SpecsInfoBean() {
            }

            public int getSpec_id() {
                return spec_id;
            }

            public void setSpec_id(int spec_id) {
                this.spec_id = spec_id;
            }

            public String getSpec_name() {
                return spec_name;
            }

            public void setSpec_name(String spec_name) {
                this.spec_name = spec_name;
            }

            public boolean getIs_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            public String getPhoto_format() {
                return photo_format;
            }

            public void setPhoto_format(String photo_format) {
                this.photo_format = photo_format;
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

            public List<String> getFile_size() {
                return file_size;
            }

            public void setFile_size(List<String> file_size) {
                this.file_size = file_size;
            }

            public List<Integer> getPx_size() {
                return px_size;
            }

            public void setPx_size(List<Integer> px_size) {
                this.px_size = px_size;
            }

            public List<Integer> getMm_size() {
                return mm_size;
            }

            public void setMm_size(List<Integer> mm_size) {
                this.mm_size = mm_size;
            }

            public List<BackgroundColorBean> getBackground_color() {
                return background_color;
            }

            public void setBackground_color(List<BackgroundColorBean> background_color) {
                this.background_color = background_color;
            }

            public boolean getIs_insurance() {
                return is_insurance;
            }

            public void setIs_insurance(boolean is_insurance) {
                this.is_insurance = is_insurance;
            }

            /**
             * Holds the three color fields of SpecColorBean plus group and spec fields. Gson sets
             * each one only from its own key, so they stay null or 0 unless the JSON repeats them
             * at this level.
             */
            public static class BackgroundColorBean implements Serializable {
                private String color_name;
                private int enc_color;
                private int start_color;
                private String group_name;
                /**
                 * Camel case, so only a JSON key spelled specId fills it, and Gson ignores a
                 * spec_id key at this level.
                 */
                private int specId;
                /**
                 * A single string here, unlike the specs_info list in ResultBean. Gson throws
                 * JsonSyntaxException if the JSON gives an array at this key.
                 */
                private String specs_info;
                private String group_pic_url;

                public BackgroundColorBean() {
                }

                public String getColor_name() {
                    return color_name;
                }

                public void setColor_name(String color_name) {
                    this.color_name = color_name;
                }

                public int getEnc_color() {
                    return enc_color;
                }

                public void setEnc_color(int enc_color) {
                    this.enc_color = enc_color;
                }

                public int getStart_color() {
                    return start_color;
                }

                public void setStart_color(int start_color) {
                    this.start_color = start_color;
                }

                public String getGroup_name() {
                    return group_name;
                }

                public void setGroup_name(String group_name) {
                    this.group_name = group_name;
                }

                public int getSpecId() {
                    return specId;
                }

                public void setSpecId(int specId) {
                    this.specId = specId;
                }

                public String getSpecs_info() {
                    return specs_info;
                }

                public void setSpecs_info(String specs_info) {
                    this.specs_info = specs_info;
                }

                public String getGroup_pic_url() {
                    return group_pic_url;
                }

                public void setGroup_pic_url(String group_pic_url) {
                    this.group_pic_url = group_pic_url;
                }
            }
        }
    }
}
