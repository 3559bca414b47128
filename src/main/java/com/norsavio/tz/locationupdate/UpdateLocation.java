/*
 * Seeds the position from each enabled provider's cached fix, then registers this object for
 * updates from each of them. Every fix overwrites the static coordinates at once. It also starts a
 * short thread that geocodes the fix and overwrites the address only if one is found.
 */
package com.norsavio.tz.locationupdate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the last location fix, which every request sends, and its address, which the dashboard
 * shows. Does nothing until the location permission is granted.
 */
public class UpdateLocation implements LocationListener {
    /**
     * Static, so all instances and readers share one latest fix; both stay 0.0 until a fix
     * arrives.
     */
    public static double cur_latitude, cur_longitude;
    public static String loginAddress;
    private Context mContext;

    public UpdateLocation(Context context) {
        mContext = context.getApplicationContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // Passed through the normal handler so the coordinates fill without waiting for an
                // update; when several providers have cached fixes, the last one in the list wins.
                onLocationChanged(last);
            }
            // Updates come at least 60 s and 50 m apart; with no Looper argument they go to the
            // calling thread's Looper, so the constructor must run on a thread that has one.
            locationManager.requestLocationUpdates(provider, 60000, 50, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        cur_latitude = location.getLatitude();
        cur_longitude = location.getLongitude();
        // Geocoder may query the network, so it runs off the main thread.
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    loginAddress = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
