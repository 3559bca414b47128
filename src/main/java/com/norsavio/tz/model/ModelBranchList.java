/*
 * Wraps two lists of ModelBranch entries and converts the object to and from JSON with Gson, which
 * uses the field names branchlocators and branchlocatorssw as keys. A new Gson instance is built
 * on each call.
 */
package com.norsavio.tz.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelBranchList implements Serializable {

    private ArrayList<ModelBranch> branchlocators = null;

    private ArrayList<ModelBranch> branchlocatorssw = null;

    public ArrayList<ModelBranch> getBranchlocators() {
        return branchlocators;
    }

    public void setBranchlocators(ArrayList<ModelBranch> branchlocators) {
        this.branchlocators = branchlocators;
    }

    public ArrayList<ModelBranch> getBranchlocatorssw() {
        return branchlocatorssw;
    }

    public void setBranchlocatorssw(ArrayList<ModelBranch> branchlocatorssw) {
        this.branchlocatorssw = branchlocatorssw;
    }

    /**
     * Any list whose key is absent stays null, so callers must check both getters before
     * iterating.
     */
    public static ModelBranchList create(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, ModelBranchList.class);
    }

    /**
     * Null lists are dropped from the JSON, since a default Gson omits null fields.
     */
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
