/*
 * Holds a receiver's name, number and photo, the photo as an android.net.Uri rather than a string;
 * the values are read through three getters.
 */
package com.norsavio.tz.model;

import android.net.Uri;

/**
 * A receiver picked from the contacts.
 */
public class Model_Reciever {
    private String receiver_name;
    private String receiver_number;
    private Uri receiver_imageurl;

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_number() {
        return receiver_number;
    }

    public Uri getReceiver_imageurl() {
        return receiver_imageurl;
    }
}
