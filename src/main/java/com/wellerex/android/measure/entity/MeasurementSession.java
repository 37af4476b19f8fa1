/*
 * Plain mutable record of one session: where and when it ran, which meter, its summary values and
 * its list of readings, with no checks in any setter. The no-argument constructor leaves every
 * field at its Java default apart from the points list. The two-argument one sets only the date
 * text and the header flag, so a heading entry has null times, zero speeds and an empty points
 * list.
 */
package com.wellerex.android.measure.entity;

import com.wellerex.wellerexSDK.core.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One measuring session, speeds in m/s, temperatures in Kelvin, pressure in Pa. A session made
 * with a date and header = true is only a day heading in the history list.
 */
public class MeasurementSession {

    private String uuid;
    private String device;
    private String source;
    private WindMeter windMeter;
    private Date startTime;
    private Date endTime;
    /**
     * Stored as given; this class neither computes it nor applies it to startTime or endTime.
     */
    private long timezoneOffset;
    private boolean measuring;
    private boolean uploaded;
    private int startIndex;
    private int endIndex;
    private LatLng position;
    /**
     * The boxed Float and Integer fields may be null for a value that is not known, while the
     * float speed fields default to 0 instead.
     */
    private Float altitude;
    private String geoLocationNameLocalized;
    private float windSpeedAvg;
    private float windSpeedMax;
    private Float windDirection;
    private Float temperature;
    /**
     * Whole pascals, so a standard atmosphere is stored as 101325.
     */
    private Integer pressure;
    private Float windChill;
    private String icon;
    /**
     * Starts as an empty list, so getPoints returns null only if setPoints was given null.
     * getPoints hands out this same list, so adding to it changes the session.
     */
    private List<MeasurementPoint> points = new ArrayList<>();
    /**
     * Set only by the two-argument constructor, since no setter touches itHeader or currentDate; a
     * session built with the no-argument constructor reports false and a null date.
     */
    private boolean itHeader;
    private String currentDate;

    public MeasurementSession() {
    }

    /**
     * The date is kept as the text given; nothing here parses it.
     */
    public MeasurementSession(String currentDate, boolean header) {
        this.currentDate = currentDate;
        this.itHeader = header;
    }

    public boolean isItHeader() { return itHeader; }
    public String getCurrentDate() { return currentDate; }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setDevice(String device) { this.device = device; }
    public void setSource(String source) { this.source = source; }
    public WindMeter getWindMeter() { return windMeter; }
    public void setWindMeter(WindMeter windMeter) { this.windMeter = windMeter; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public long getTimezoneOffset() { return timezoneOffset; }
    public void setTimezoneOffset(long timezoneOffset) { this.timezoneOffset = timezoneOffset; }
    public boolean isMeasuring() { return measuring; }
    public void setMeasuring(boolean measuring) { this.measuring = measuring; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
    public void setEndIndex(int endIndex) { this.endIndex = endIndex; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public Float getAltitude() { return altitude; }
    public void setAltitude(Float altitude) { this.altitude = altitude; }
    public String getGeoLocationNameLocalized() { return geoLocationNameLocalized; }
    public void setGeoLocationNameLocalized(String name) { this.geoLocationNameLocalized = name; }
    public float getWindSpeedAvg() { return windSpeedAvg; }
    public void setWindSpeedAvg(float windSpeedAvg) { this.windSpeedAvg = windSpeedAvg; }
    public float getWindSpeedMax() { return windSpeedMax; }
    public void setWindSpeedMax(float windSpeedMax) { this.windSpeedMax = windSpeedMax; }
    public Float getWindDirection() { return windDirection; }
    public void setWindDirection(Float windDirection) { this.windDirection = windDirection; }
    public Float getTemperature() { return temperature; }
    public void setTemperature(Float temperature) { this.temperature = temperature; }
    public Integer getPressure() { return pressure; }
    public void setPressure(Integer pressure) { this.pressure = pressure; }
    public Float getWindChill() { return windChill; }
    public void setWindChill(Float windChill) { this.windChill = windChill; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public List<MeasurementPoint> getPoints() { return points; }
    public void setPoints(List<MeasurementPoint> points) { this.points = points; }
}
