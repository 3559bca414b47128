package com.norsavio.tz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One ATM from atmlocators.json. Field names double as JSON keys.
 */
public class ModelATM implements Serializable {
    private String title;
    private List<String> address;
    private String url;

    public String getTitle() {
        return title;
    }

    public List<String> getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
