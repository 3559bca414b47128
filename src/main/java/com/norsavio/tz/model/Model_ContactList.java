/*
 * Describes one contact row of a zone, holding sn, office name, zonal manager and zonal supervisor
 * strings. ModelZone holds a list of these and ModelZoneGroup shows them as child items. Each
 * instance can be built from or written to JSON with Gson, which uses the field names as keys.
 */
package com.norsavio.tz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

public class Model_ContactList implements Serializable, Parcelable {

    private String sn;
    private String officeName;
    private String zonalManager;
    private String zonalSupervisor;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getZonalManager() {
        return zonalManager;
    }

    public void setZonalManager(String zonalManager) {
        this.zonalManager = zonalManager;
    }

    public String getZonalSupervisor() {
        return zonalSupervisor;
    }

    public void setZonalSupervisor(String zonalSupervisor) {
        this.zonalSupervisor = zonalSupervisor;
    }

    /**
     * Each call builds a fresh Gson instance, and fields whose keys are absent from the input stay
     * null.
     */
    public static Model_ContactList create(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, Model_ContactList.class);
    }

    /**
     * Null fields are left out of the result, since a default Gson omits nulls.
     */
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
