/*
 * Holds a template reply: a list of Template layouts and a list of TemplateModel entries. Template
 * is recursive, because its child list holds more Template objects, so one layout forms a tree.
 * Each node of that tree carries size, padding, corner radius and text styling. TemplateModel is a
 * flat record of id, value and name. Nothing here matches entries of the two lists to each other
 * by id.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class Result implements Serializable {
    private List<Template> templates;
    private List<TemplateModel> template_models;

    public Result() {
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public List<TemplateModel> getTemplate_models() {
        return template_models;
    }

    public void setTemplate_models(List<TemplateModel> template_models) {
        this.template_models = template_models;
    }

    /**
     * Static nested class, so it can be created without a Result, and Serializable, so a whole
     * tree of templates can be serialized together with its parent.
     */
    public static class Template implements Serializable {
        private String id;
        private String name;
        private int height;
        private int width;
        private String image_url;
        /**
         * Children use this same type, so nesting has no fixed depth. A node without children may
         * hold null or an empty list, and code that walks the tree must handle both.
         */
        private List<Template> child;
        /**
         * Padding has left, right and top values only; there is no bottom field. Unset paddings
         * read as 0.
         */
        private int padding_left;
        private int padding_right;
        private int padding_top;
        /**
         * corner_radius and font_size are floats, so fractional values such as 4.5 are kept,
         * whereas height, width and the paddings are ints.
         */
        private float corner_radius;
        /**
         * text_color and align are plain strings; nothing here parses or checks them.
         */
        private String text_color;
        private float font_size;
        /**
         * An int that defaults to 0 when it was never set. Nothing in this class applies it to any
         * text.
         */
        private int max_length;
        private String align;

        public Template() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public List<Template> getChild() {
            return child;
        }

        public void setChild(List<Template> child) {
            this.child = child;
        }

        public int getPadding_left() {
            return padding_left;
        }

        public void setPadding_left(int padding_left) {
            this.padding_left = padding_left;
        }

        public int getPadding_right() {
            return padding_right;
        }

        public void setPadding_right(int padding_right) {
            this.padding_right = padding_right;
        }

        public int getPadding_top() {
            return padding_top;
        }

        public void setPadding_top(int padding_top) {
            this.padding_top = padding_top;
        }

        public float getCorner_radius() {
            return corner_radius;
        }

        public void setCorner_radius(float corner_radius) {
            this.corner_radius = corner_radius;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public float getFont_size() {
            return font_size;
        }

        public void setFont_size(float font_size) {
            this.font_size = font_size;
        }

        public int getMax_length() {
            return max_length;
        }

        public void setMax_length(int max_length) {
            this.max_length = max_length;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }
    }

    /**
     * A flat record of three strings, id, value and name, with no nesting. It is static, so it can
     * be created without a Result.
     */
    public static class TemplateModel implements Serializable {
        private String id;
        private String value;
        private String name;

        public TemplateModel() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
