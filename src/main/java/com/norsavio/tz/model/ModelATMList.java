/*
 * Wraps two lists of ModelATM entries and converts the whole object to and from JSON with Gson.
 * Because there are no annotations, the field names atmlocators and atmlocatorssw are the JSON
 * keys.
 */
package com.norsavio.tz.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelATMList implements Serializable {

    private ArrayList<ModelATM> atmlocators = null;

    private ArrayList<ModelATM> atmlocatorssw = null;

    public ArrayList<ModelATM> getAtmlocators() {
        return atmlocators;
    }

    public void setAtmlocators(ArrayList<ModelATM> atmlocators) {
        this.atmlocators = atmlocators;
    }

    public ArrayList<ModelATM> getAtmlocatorssw() {
        return atmlocatorssw;
    }

    public void setAtmlocatorssw(ArrayList<ModelATM> atmlocatorssw) {
        this.atmlocatorssw = atmlocatorssw;
    }

    /**
     * A key missing from the input leaves that list null, and a null input string makes Gson
     * return null.
     */
    public static ModelATMList create(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, ModelATMList.class);
    }

    /**
     * A default Gson instance skips null fields, so an unset list is left out of the output.
     */
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
