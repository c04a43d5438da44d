package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class CutResponseBean extends BaseCode implements Serializable {
    /**
     * A list here, unlike the single objects under result in CropBean and ChangeBgResponseBean.
     * Null when missing.
     */
    private List<CutImageBean> result;
    /**
     * Null when the key is absent.
     */
    private String beauty_intermediate_result;

    public CutResponseBean() {
    }

    public List<CutImageBean> getResult() {
        return result;
    }

    public void setResult(List<CutImageBean> result) {
        this.result = result;
    }

    public String getBeauty_intermediate_result() {
        return beauty_intermediate_result;
    }

    public void setBeauty_intermediate_result(String beauty_intermediate_result) {
        this.beauty_intermediate_result = beauty_intermediate_result;
    }

    /** The server's note on the clothes change, shown as a tip. */
    private String dress_up_message;

    public String getDress_up_message() {
        return dress_up_message;
    }

    public void setDress_up_message(String dress_up_message) {
        this.dress_up_message = dress_up_message;
    }
}
