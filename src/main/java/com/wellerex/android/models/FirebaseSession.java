/*
 * Read-only data holder for one session record in Firebase Realtime Database, with start and end
 * times, wind, weather and device readings, and nested location and source objects. The annotation
 * tells the database mapper to skip stored keys that have no matching property, rather than
 * failing on them.
 */
package com.wellerex.android.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class FirebaseSession {

    private String uid;
    private String deviceKey;
    /**
     * The numeric fields use boxed types, so any value that was never set stays null and each
     * getter can return null; callers must check before unboxing.
     */
    private Long timeStart;
    private Double windMax;
    private Double windMean;
    private String windMeter;
    private Long timeEnd;
    private Double temperature;
    private Double pressure;
    private Double turbulence;
    private Double windDirection;
    private FirebaseSessionLocation location;
    private FirebaseSessionSourced sourced;

    /**
     * The database mapper needs this empty public constructor to create an instance before it
     * fills the fields.
     */
    public FirebaseSession() {}

    public String getUid() {
        return uid;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Long getTimeStart() {
        return timeStart;
    }

    public Double getWindMax() {
        return windMax;
    }

    public Double getWindMean() {
        return windMean;
    }

    public String getWindMeter() {
        return windMeter;
    }

    public Long getTimeEnd() {
        return timeEnd;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getPressure() {
        return pressure;
    }

    public Double getTurbulence() {
        return turbulence;
    }

    public Double getWindDirection() {
        return windDirection;
    }

    public FirebaseSessionLocation getLocation() {
        return location;
    }

    public FirebaseSessionSourced getSourced() {
        return sourced;
    }
}
