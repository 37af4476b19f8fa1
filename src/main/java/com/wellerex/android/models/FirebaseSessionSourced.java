package com.wellerex.android.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The weather part of a session record: temperature in Kelvin, pressure in Pa.
 */
@IgnoreExtraProperties
public class FirebaseSessionSourced {

    private Double temperature;
    /**
     * A Double here, while MeasurementSession keeps pressure as whole pascals in an Integer.
     */
    private Double pressure;
    private String icon;

    public FirebaseSessionSourced() {}

    public Double getTemperature() { return temperature; }
    public Double getPressure() { return pressure; }
    public String getIcon() { return icon; }
}
