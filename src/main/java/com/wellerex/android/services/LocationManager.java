/*
 * A process-wide singleton that keeps the newest fix in lastLocation. The fix comes both from the
 * providers' last known positions in connect and from the updates those providers then send to
 * onLocationChanged. init must run first: until it stores a context, connect and onPause do
 * nothing and the Geocoder lookup returns null. onResume and onPause switch updates on and off.
 * getGeoLocation() names the last position on a background thread, for getLastGeoLocation to read
 * later.
 */
package com.wellerex.android.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.wellerex.wellerexSDK.core.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's position from the framework's location service, and place names from its
 * Geocoder. Each fix is also stored as last_location_lat and last_location_lon.
 */
public class LocationManager implements LocationListener {

    private static final long MIN_TIME_MS = 5000;
    private static LocationManager instance;

    private Context context;
    /**
     * volatile because the background lookup thread reads the fix and writes the name, while the
     * main thread updates them.
     */
    private volatile Location lastLocation;
    private volatile String lastGeoLocation;
    /**
     * Keeps connect from registering the same listener again while updates are already on.
     */
    private boolean listening;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts location updates, beginning from the providers' last known fixes.
     */
    public void connect() {
        android.location.LocationManager manager = manager();
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                // A last known fix replaces the current one only when it is newer, so across
                // several providers the most recent one wins.
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    onLocationChanged(known);
                }
                if (!listening) {
                    // Updates come at most every 5000 ms, with no minimum distance, and are
                    // delivered on the main looper.
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
                }
            }
            listening = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        connect();
    }

    public void onPause() {
        android.location.LocationManager manager = manager();
        if (manager != null) {
            manager.removeUpdates(this);
        }
        listening = false;
    }

    private android.location.LocationManager manager() {
        return context == null ? null : (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Null before any fix.
     */
    public LatLng getLastLocation() {
        // Read once into a local, so a fix arriving in between cannot mix two positions.
        Location location = lastLocation;
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Null when the fix has no altitude.
     */
    public Float getAltitude() {
        Location location = lastLocation;
        return location == null || !location.hasAltitude() ? null : (float) location.getAltitude();
    }

    /**
     * The name of the place at the position, or null when the Geocoder has none.
     */
    public String getGeoLocation(LatLng latLng) {
        if (context == null || latLng == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // A blocking lookup of at most one address; getGeoLocation() runs it off the main
            // thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.getLatitude(), latLng.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // The locality is preferred; without one, the first address line is used.
            return address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Looks up the name of the last position in the background; getLastGeoLocation gives it.
     */
    public void getGeoLocation() {
        final LatLng location = getLastLocation();
        if (location == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = getGeoLocation(location);
                // A failed lookup leaves the previous name in place.
                if (name != null) {
                    lastGeoLocation = name;
                }
            }
        }).start();
    }

    public String getLastGeoLocation() {
        return lastGeoLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        SharedPreferenceService preferences = SharedPreferenceService.getInstance();
        // Without a SharedPreferenceService instance, the fix is kept only in memory.
        if (preferences != null) {
            preferences.save("last_location_lat", String.valueOf(location.getLatitude()));
            preferences.save("last_location_lon", String.valueOf(location.getLongitude()));
        }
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
