/*
 * Pairs a zone name with its list of Model_ContactList entries and round-trips the object through
 * Gson JSON. Serializing nests each contact by reflection, so contacts appear under the
 * contactList key with their own field names. It also implements Serializable and Parcelable.
 */
package com.norsavio.tz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelZone implements Serializable, Parcelable {

    private ArrayList<Model_ContactList> contactList = null;
    private String zone;

    public ArrayList<Model_ContactList> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<Model_ContactList> contactList) {
        this.contactList = contactList;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Gson fills the fields by reflection, so a missing contactList key leaves the list null
     * rather than empty.
     */
    public static ModelZone create(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, ModelZone.class);
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
