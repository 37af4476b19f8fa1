/*
 * Process-wide singleton describing this phone and the user's display choices. init copies
 * platform facts into fields, renewUUID draws a fresh registration id, and the setters hold the
 * meter sensor name, the timezone offset and the chosen units. Nothing here saves or loads these
 * values. The unit fields start at m/s, compass points, Celsius, millibar and THREE.
 */
package com.wellerex.android.models;

import android.os.Build;

import com.wellerex.android.WellerexApplication;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.MeasurementsTime;
import com.wellerex.android.measure.entity.PressureUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.entity.TemperatureUnit;

import java.util.Locale;
import java.util.UUID;

/**
 * This device: what the platform says about it, its registration id and the units chosen.
 */
public class MDevice {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MDevice instance;

    private String uuid;
    private String model;
    private String vendor;
    private String osVersion;
    private String appVersion;
    private String country;
    private String language;
    /**
     * Holds whatever name the caller sets, which may be null when the phone reports no
     * magnetic-field sensor.
     */
    private String magneticFieldSensor;
    private long timezoneOffset;
    private SpeedUnit windSpeedUnit = SpeedUnit.MS;
    private DirectionUnit windDirectionUnit = DirectionUnit.CARDINAL;
    private TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
    private PressureUnit pressureUnit = PressureUnit.MBAR;
    private MeasurementsTime measurementsTime = MeasurementsTime.THREE;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized MDevice getInstance() {
        if (instance == null) {
            instance = new MDevice();
        }
        return instance;
    }

    /**
     * Reads model, vendor, OS and app versions, country and language from the platform.
     */
    public void init() {
        // Until init runs, model, vendor, OS version, app version, country and language are null;
        // calling it again overwrites them with current values.
        model = Build.MODEL;
        vendor = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        appVersion = WellerexApplication.getAppVersion();
        // Read from the default locale at the moment init runs, so a later locale change shows
        // only after init is called again.
        country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Replaces any previous id, whether it came from setUuid or an earlier call, with a new random
     * version 4 UUID string; the old id is not kept.
     */
    public void renewUUID() {
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getModel() { return model; }
    public String getVendor() { return vendor; }
    public String getOsVersion() { return osVersion; }
    public String getAppVersion() { return appVersion; }
    public String getCountry() { return country; }
    public String getLanguage() { return language; }
    public String getMagneticFieldSensor() { return magneticFieldSensor; }
    public void setMagneticFieldSensor(String magneticFieldSensor) { this.magneticFieldSensor = magneticFieldSensor; }
    public long getTimezoneOffset() { return timezoneOffset; }
    public void setTimezoneOffset(long timezoneOffset) { this.timezoneOffset = timezoneOffset; }
    public SpeedUnit getWindSpeedUnit() { return windSpeedUnit; }
    public void setWindSpeedUnit(SpeedUnit windSpeedUnit) { this.windSpeedUnit = windSpeedUnit; }
    public DirectionUnit getWindDirectionUnit() { return windDirectionUnit; }
    public void setWindDirectionUnit(DirectionUnit windDirectionUnit) { this.windDirectionUnit = windDirectionUnit; }
    public TemperatureUnit getTemperatureUnit() { return temperatureUnit; }
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) { this.temperatureUnit = temperatureUnit; }
    public PressureUnit getPressureUnit() { return pressureUnit; }
    public void setPressureUnit(PressureUnit pressureUnit) { this.pressureUnit = pressureUnit; }
    public MeasurementsTime getMeasurementsTime() { return measurementsTime; }
    public void setMeasurementsTime(MeasurementsTime measurementsTime) { this.measurementsTime = measurementsTime; }
}
