/*
 * Holds a request body whose three fields are all objects. A default Gson writer, like the
 * GsonConverterFactory one in HttpProvider, leaves out any field that is still null instead of
 * sending it.
 */
package com.cymezo.baselibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data bean; the field names are the JSON keys.
 */
public class RevisionRequestBean implements Serializable {
    /**
     * Written as a JSON array of integers, so a list of the two Integers 1 and 2 becomes [1, 2].
     */
    private List<Integer> file_size;
    private String custom_text;
    private String file_name;

    public RevisionRequestBean() {
    }

    public List<Integer> getFile_size() {
        return file_size;
    }

    public void setFile_size(List<Integer> file_size) {
        this.file_size = file_size;
    }

    public String getCustom_text() {
        return custom_text;
    }

    public void setCustom_text(String custom_text) {
        this.custom_text = custom_text;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
