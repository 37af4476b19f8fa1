/*
 * Plain mutable record of one session placed on the map, with no checks in any setter.
 */
package com.wellerex.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * A session as the map shows it: where, when, and its speeds in m/s.
 */
public class MapMeasurement {

    private String uid;
    /**
     * This is the Google Maps LatLng, not the SDK LatLng that MeasurementSession uses, so moving a
     * position between the two needs an explicit conversion.
     */
    private LatLng position;
    private Date startTime;
    private Date endTime;
    private float windSpeedAvg;
    private float windSpeedMax;
    /**
     * Boxed so it can be null when the session has no direction; both speeds default to 0.
     */
    private Float windDirection;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public float getWindSpeedAvg() { return windSpeedAvg; }
    public void setWindSpeedAvg(float windSpeedAvg) { this.windSpeedAvg = windSpeedAvg; }
    public float getWindSpeedMax() { return windSpeedMax; }
    public void setWindSpeedMax(float windSpeedMax) { this.windSpeedMax = windSpeedMax; }
    public Float getWindDirection() { return windDirection; }
    public void setWindDirection(Float windDirection) { this.windDirection = windDirection; }
}
