package com.wellerex.android.measure.entity;

import android.content.Context;

import com.wellerex.android.R;

import java.util.Locale;

/**
 * Speed units; speeds are kept in m/s and each constant holds its factor from m/s and the string
 * resource id of its label.
 */
public enum SpeedUnit {
    MS(1.0, R.string.speed_unit_ms),
    /**
     * 3600 s per hour divided by 1000 m per km.
     */
    KMH(3.6, R.string.speed_unit_kmh),
    /**
     * 3600 / 1609.344, the metres in a statute mile.
     */
    MPH(2.2369362920544, R.string.speed_unit_mph),
    /**
     * 3600 / 1852, since a knot is one nautical mile of 1852 m per hour.
     */
    KNOTS(1.9438444924406, R.string.speed_unit_knots);

    private final double factor;
    private final int displayId;

    SpeedUnit(double factor, int displayId) {
        this.factor = factor;
        this.displayId = displayId;
    }

    /**
     * A null context yields an empty string instead of the resource text.
     */
    public String getDisplayName(Context context) {
        return context == null ? "" : context.getResources().getString(displayId);
    }

    public double toDisplayValue(double metersPerSecond) {
        return metersPerSecond * factor;
    }

    public String format(float metersPerSecond) {
        // One decimal in the default locale, so the decimal mark may be a comma. For example, 5
        // m/s in KMH gives 18.0.
        return String.format(Locale.getDefault(), "%.1f", toDisplayValue(metersPerSecond));
    }

    public String formatWithTwoDigits(float metersPerSecond) {
        return String.format(Locale.getDefault(), "%.2f", toDisplayValue(metersPerSecond));
    }

    /**
     * Cycles m/s → km/h → mph → knots → m/s; a null input starts the cycle at MS.
     */
    public static SpeedUnit nextUnit(SpeedUnit unit) {
        // Follows declaration order, so a new constant joins the cycle at the place it is
        // declared.
        return unit == null ? MS : values()[(unit.ordinal() + 1) % values().length];
    }
}
