/*
 * Has getters only, so a branch is filled from JSON straight into its fields; address and tel are
 * lists, while title, teltitle and url are single strings.
 */
package com.norsavio.tz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One branch from branchnetwork.json. Field names double as JSON keys.
 */
public class ModelBranch implements Serializable {
    private String title;
    private List<String> address;
    private List<String> tel;
    private String teltitle;
    private String url;

    public String getTitle() {
        return title;
    }

    public List<String> getAddress() {
        return address;
    }

    public List<String> getTel() {
        return tel;
    }

    public String getTeltitle() {
        return teltitle;
    }

    public String getUrl() {
        return url;
    }
}
