/*
 * Describes one order as the server reports it: the spec and its sizes, image URL lists for
 * display, print, extras and cartoon variants, background options, add-on items with fees, and
 * payment state and amounts. It is a passive holder: every accessor reads or writes one field, and
 * the nested classes only give structure to nested JSON objects. Nothing here computes a total,
 * checks consistency between the flags, or copies the lists it is given.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class InfoOrderEle implements Serializable {
    private int spec_id;
    private String order_id;
    /**
     * order_state and the other boolean fields are primitives, so each reads false when never set.
     */
    private boolean order_state;
    private boolean is_print;
    /**
     * url and url_print are flat string lists, while url_extra and url_cartoon group URLs into
     * named ExtraBean sets; each list is null until set.
     */
    private List<String> url;
    private SpecAddParams spec_add_params;
    private Composition composition;
    /**
     * fee, pay_fee, Extra.activity_fee and AdditionalComposition.fee are separate ints; the bean
     * does not add, subtract or compare them, so any total must be worked out by the caller.
     */
    private int fee;
    /**
     * A String here as in FilesizeOrderCreateBean, so the value can pass between the two without
     * conversion.
     */
    private String serial_number;
    private boolean is_fair;
    private List<ExtraBean> url_extra;
    private int back_number;
    private String extraction_code;
    private List<String> url_print;
    /**
     * Pixel dimensions as integers; the list length is not fixed here, so code reading two values
     * should check the size first.
     */
    private List<Integer> px_size;
    private Extra extra;
    private List<ExtraBean> url_cartoon;
    /**
     * Doubles so fractional millimetres fit; nothing ties its length or values to px_size.
     */
    private List<Double> mm_size;
    /**
     * A long, unlike Feedback.create_time which is a String; the unit is not fixed here.
     */
    private long create_time;
    private String spec_name;
    private boolean intensive_beauty_all_service;
    private boolean can_custom_text;
    private int used_number;
    /**
     * A free string, also present per add-on in AdditionalComposition; the two are stored
     * independently.
     */
    private String exp;
    private boolean pay_state;
    private int pay_fee;

    public InfoOrderEle() {
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public boolean getOrder_state() {
        return order_state;
    }

    public void setOrder_state(boolean order_state) {
        this.order_state = order_state;
    }

    /**
     * Named is_print and set_print rather than get/set plus the field name, so code that looks for
     * getIs_print will not find it; is_fair and set_fair follow the same pattern.
     */
    public boolean is_print() {
        return is_print;
    }

    public void set_print(boolean is_print) {
        this.is_print = is_print;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public SpecAddParams getSpec_add_params() {
        return spec_add_params;
    }

    public void setSpec_add_params(SpecAddParams spec_add_params) {
        this.spec_add_params = spec_add_params;
    }

    public Composition getComposition() {
        return composition;
    }

    public void setComposition(Composition composition) {
        this.composition = composition;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public boolean is_fair() {
        return is_fair;
    }

    public void set_fair(boolean is_fair) {
        this.is_fair = is_fair;
    }

    public List<ExtraBean> getUrl_extra() {
        return url_extra;
    }

    public void setUrl_extra(List<ExtraBean> url_extra) {
        this.url_extra = url_extra;
    }

    public int getBack_number() {
        return back_number;
    }

    public void setBack_number(int back_number) {
        this.back_number = back_number;
    }

    public String getExtraction_code() {
        return extraction_code;
    }

    public void setExtraction_code(String extraction_code) {
        this.extraction_code = extraction_code;
    }

    public List<String> getUrl_print() {
        return url_print;
    }

    public void setUrl_print(List<String> url_print) {
        this.url_print = url_print;
    }

    public List<Integer> getPx_size() {
        return px_size;
    }

    public void setPx_size(List<Integer> px_size) {
        this.px_size = px_size;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public List<ExtraBean> getUrl_cartoon() {
        return url_cartoon;
    }

    public void setUrl_cartoon(List<ExtraBean> url_cartoon) {
        this.url_cartoon = url_cartoon;
    }

    public List<Double> getMm_size() {
        return mm_size;
    }

    public void setMm_size(List<Double> mm_size) {
        this.mm_size = mm_size;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public boolean getIntensive_beauty_all_service() {
        return intensive_beauty_all_service;
    }

    public void setIntensive_beauty_all_service(boolean intensive_beauty_all_service) {
        this.intensive_beauty_all_service = intensive_beauty_all_service;
    }

    public boolean getCan_custom_text() {
        return can_custom_text;
    }

    public void setCan_custom_text(boolean can_custom_text) {
        this.can_custom_text = can_custom_text;
    }

    public int getUsed_number() {
        return used_number;
    }

    public void setUsed_number(int used_number) {
        this.used_number = used_number;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public boolean getPay_state() {
        return pay_state;
    }

    public void setPay_state(boolean pay_state) {
        this.pay_state = pay_state;
    }

    public int getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(int pay_fee) {
        this.pay_fee = pay_fee;
    }

    /**
     * Wraps a single URL string as an object; within this class it is used only as the element of
     * SpecAddParams.background_img.
     */
    public static class UrlBean implements Serializable {
        private String url;

        public UrlBean() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A named set of URLs with a parallel print set; nothing enforces that urls and urls_print
     * have equal lengths or matching order.
     */
    public static class ExtraBean implements Serializable {
        private List<String> urls_print;
        private String name;
        private List<String> urls;

        public ExtraBean() {
        }

        public List<String> getUrls_print() {
            return urls_print;
        }

        public void setUrls_print(List<String> urls_print) {
            this.urls_print = urls_print;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }

    /**
     * Background choices: colour entries of SpecColorBean and image entries as UrlBean objects,
     * each list null until set.
     */
    public static class SpecAddParams implements Serializable {
        private List<SpecColorBean> background_color;
        private List<UrlBean> background_img;

        public SpecAddParams() {
        }

        public List<SpecColorBean> getBackground_color() {
            return background_color;
        }

        public void setBackground_color(List<SpecColorBean> background_color) {
            this.background_color = background_color;
        }

        public List<UrlBean> getBackground_img() {
            return background_img;
        }

        public void setBackground_img(List<UrlBean> background_img) {
            this.background_img = background_img;
        }
    }

    /**
     * Only nests the add-on list one level deeper, matching a JSON object that holds an
     * additional_composition array.
     */
    public static class Composition implements Serializable {
        private List<AdditionalComposition> additional_composition;

        public Composition() {
        }

        public List<AdditionalComposition> getAdditional_composition() {
            return additional_composition;
        }

        public void setAdditional_composition(List<AdditionalComposition> additional_composition) {
            this.additional_composition = additional_composition;
        }
    }

    /**
     * One add-on item with a name, an exp string and its own int fee, which defaults to 0.
     */
    public static class AdditionalComposition implements Serializable {
        private String name;
        private String exp;
        private int fee;

        public AdditionalComposition() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }
    }

    /**
     * Holds the activity_fee int; when the outer extra field is null there is no activity_fee to
     * read, so a null check on getExtra comes first.
     */
    public static class Extra implements Serializable {
        private int activity_fee;

        public Extra() {
        }

        public int getActivity_fee() {
            return activity_fee;
        }

        public void setActivity_fee(int activity_fee) {
            this.activity_fee = activity_fee;
        }
    }
}
