/*
 * Holds one branch's agent name, district, street and contact number as public mutable strings.
 * Callers can set them directly, through the four-argument constructor or through setters. It is
 * the child item type that BranchItemGroup collects under a title, and it is declared both
 * Serializable and Parcelable.
 */
package com.norsavio.tz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BranchItem implements Serializable, Parcelable {

    public String agentName;
    public String districtLocation;
    public String streetLocation;
    public String contactNumber;


    /**
     * Leaves all four fields null until they are assigned or set.
     */
    public BranchItem() {

    }

    /**
     * The argument order is agent, district, street, contact, and each value is stored as given,
     * nulls included.
     */
    public BranchItem(String agentName, String districtLocation, String streetLocation, String contactNumber) {
        this.agentName = agentName;
        this.districtLocation = districtLocation;
        this.streetLocation = streetLocation;
        this.contactNumber = contactNumber;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getDistrictLocation() {
        return districtLocation;
    }

    public void setDistrictLocation(String districtLocation) {
        this.districtLocation = districtLocation;
    }

    public String getStreetLocation() {
        return streetLocation;
    }

    public void setStreetLocation(String streetLocation) {
        this.streetLocation = streetLocation;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


}
