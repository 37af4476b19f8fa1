package com.wellerex.android.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Listener that is called with a selected session to generate the summary.
 */
public interface GenerateScreenListener {
    /**
     * Called with the session whose summary is to be shown.
     */
    public void generateScreen(MeasurementSession measurementSession);
}
