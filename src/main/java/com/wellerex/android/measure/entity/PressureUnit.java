/*
 * Pressure units, each bound to a string resource id that supplies its label.
 */
package com.wellerex.android.measure.entity;

import android.content.Context;

import com.wellerex.android.R;

public enum PressureUnit {
    MBAR(R.string.pressure_unit_mbar),
    ATM(R.string.pressure_unit_atm);

    private final int displayId;

    PressureUnit(int key) {
        this.displayId = key;
    }

    /**
     * Without a Context the label is an empty string.
     */
    public String getDisplayName(Context context) {
        return context == null ? "" : context.getResources().getString(displayId);
    }
}
