/*
 * Holds the list of ModelZone objects and converts the whole set to and from JSON with Gson, keyed
 * by zoneList.
 */
package com.norsavio.tz.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelZoneList implements Serializable {

    private ArrayList<ModelZone> zoneList = null;

    public ArrayList<ModelZone> getZoneList() {
        return zoneList;
    }

    public void setZoneList(ArrayList<ModelZone> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * If zoneList is absent from the input, the getter returns null, not an empty list.
     */
    public static ModelZoneList create(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, ModelZoneList.class);
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
