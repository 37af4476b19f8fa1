/*
 * Deserialization target for a session record's location, with a no-argument constructor and
 * getters only; a key missing from the record leaves its boxed field null.
 */
package com.wellerex.android.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The location part of a session record.
 */
@IgnoreExtraProperties
public class FirebaseSessionLocation {

    private Double lat;
    private Double lon;
    private String name;
    private Double altitude;

    public FirebaseSessionLocation() {}

    public Double getLat() { return lat; }
    public Double getLon() { return lon; }
    public String getName() { return name; }
    public Double getAltitude() { return altitude; }
}
