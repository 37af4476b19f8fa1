/*
 * Temperature units, each bound to a string resource id used for its on-screen label.
 */
package com.wellerex.android.measure.entity;

import android.content.Context;

import com.wellerex.android.R;

public enum TemperatureUnit {
    CELSIUS(R.string.temperature_celsious),
    KELVIN(R.string.temperature_kelvin),
    FAHRENHEIT(R.string.temperature_fahrenheit);

    private final int displayId;

    TemperatureUnit(int displayId) {
        this.displayId = displayId;
    }

    /**
     * Without a Context the label is an empty string instead of a resource lookup.
     */
    public String getDisplayName(Context context) {
        return context == null ? "" : context.getResources().getString(displayId);
    }
}
