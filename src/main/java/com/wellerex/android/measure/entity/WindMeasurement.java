/*
 * Mutable holder of one wind reading's four float values, set directly.
 */
package com.wellerex.android.measure.entity;

public class WindMeasurement {
    public float windDirection;
    public float windspeed;
    public float amplitude;
    public float time;
}
