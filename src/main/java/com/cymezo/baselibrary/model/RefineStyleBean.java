/*
 * Holds one template entry: a template value, a template_name and a url. JingXiuStyleBean's
 * deep_beauty_template_list holds entries of this type, and JingXiuStyleUrl has the same three
 * fields plus a selection flag.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class RefineStyleBean implements Serializable {
    private String template;
    private String template_name;
    private String url;

    public RefineStyleBean() {
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
