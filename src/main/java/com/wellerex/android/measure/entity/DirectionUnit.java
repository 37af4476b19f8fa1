package com.wellerex.android.measure.entity;

import android.content.Context;

import com.wellerex.android.R;

import java.util.Locale;

/**
 * Wind direction shown as one of the 16 compass points or in whole degrees.
 */
public enum DirectionUnit {
    CARDINAL(R.string.direction_unit_cardinal),
    DEGREES(R.string.direction_unit_degrees);

    private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private final int displayId;

    DirectionUnit(int displayId) {
        this.displayId = displayId;
    }

    public String getDisplayName(Context context) {
        return context == null ? "" : context.getResources().getString(displayId);
    }

    /**
     * Degrees from north, any value; 350 is "N" in CARDINAL and "350°" in DEGREES.
     */
    public String format(float degrees) {
        // Java's % keeps the sign. -10 % 360 is -10, and adding 360 then taking % again gives 350.
        float normalized = ((degrees % 360) + 360) % 360;
        if (this == DEGREES) {
            // 359.6 rounds to 360, and % 360 shows it as 0°.
            return String.format(Locale.getDefault(), "%d°", Math.round(normalized) % 360);
        }
        // Each point covers 22.5° centred on it. 350 / 22.5 rounds to 16, which % 16 wraps to N.
        return POINTS[Math.round(normalized / 22.5f) % 16];
    }

    /**
     * "-" when there is no direction.
     */
    public String toDisplayValue(Float degrees) {
        return degrees == null ? "-" : format(degrees);
    }
}
