package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Asks the weather service for the weather at a session's place.
 */
public interface ISummaryInformationHandler {
    /**
     * The answer comes through ISummaryInformationListener with this same session and flag.
     */
    void getInformationFromForecast(MeasurementSession measurementSession, boolean externalMeasure);
}
