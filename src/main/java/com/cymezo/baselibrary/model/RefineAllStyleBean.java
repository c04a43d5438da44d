/*
 * Holds one style entry with an image url and a template name. Unlike RefineStyleBean it has no
 * template value, and its url key is img_url rather than url.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class RefineAllStyleBean implements Serializable {
    private String img_url;
    private String template_name;

    public RefineAllStyleBean() {
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }
}
