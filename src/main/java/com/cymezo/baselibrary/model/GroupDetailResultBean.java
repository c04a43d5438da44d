/*
 * Describes one group in detail: a state code, the list of members and three counts, alongside
 * BaseCode's fields. Each member carries an id, a picture URL, a selection flag and a list of
 * key/value pairs, so member attributes vary by list content rather than by fixed fields.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class GroupDetailResultBean extends BaseCode implements Serializable {
    /**
     * Held as a raw int; the bean gives no meaning to its values.
     */
    private int state;
    private List<MembersBean> members;

    public GroupDetailResultBean() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    public static class MembersBean implements Serializable {
        /**
         * Ordered key/value pairs; a lookup for one key has to scan the list, and duplicate keys
         * are kept as they come.
         */
        private List<MemberInfo> member_info;
        private String member_pic_url;
        /**
         * Defaults to false and, unlike the snake_case fields, uses camelCase accessors
         * getHasChecked and setHasChecked, so a screen can mark single members without touching
         * the others.
         */
        private boolean hasChecked;
        /**
         * An int id, the same element type that GroupEmailRequest.members_id holds.
         */
        private int member_id;

        public MembersBean() {
        }

        public List<MemberInfo> getMember_info() {
            return member_info;
        }

        public void setMember_info(List<MemberInfo> member_info) {
            this.member_info = member_info;
        }

        public String getMember_pic_url() {
            return member_pic_url;
        }

        public void setMember_pic_url(String member_pic_url) {
            this.member_pic_url = member_pic_url;
        }

        public boolean getHasChecked() {
            return hasChecked;
        }

        public void setHasChecked(boolean hasChecked) {
            this.hasChecked = hasChecked;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public static class MemberInfo implements Serializable {
            private String key;
            private String value;

            public MemberInfo() {
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
    /**
     * Declared after the nested class but still plain instance fields of the outer bean; all three
     * default to 0.
     */
    private int member_count;
    private int preset_count;
    private int photo_count;

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getPreset_count() {
        return preset_count;
    }

    public void setPreset_count(int preset_count) {
        this.preset_count = preset_count;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }
}
