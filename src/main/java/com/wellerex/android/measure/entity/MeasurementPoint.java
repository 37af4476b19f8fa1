package com.wellerex.android.measure.entity;

import java.util.Date;

/**
 * One reading of a session: when it was taken, the speed in m/s and the direction, if any.
 */
public class MeasurementPoint {

    private Date time;
    private float windSpeed;
    /**
     * Boxed, so it may be null when the reading has no direction.
     */
    private Float windDirection;
    /**
     * The session this point belongs to; it can be set but has no getter.
     */
    private MeasurementSession session;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Float getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(Float windDirection) {
        this.windDirection = windDirection;
    }

    public void setSession(MeasurementSession session) {
        this.session = session;
    }
}
