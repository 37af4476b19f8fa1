package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Shows a session's summary; externalMeasure is true when it comes straight from a measurement.
 */
public interface ISummaryRepresentationHandler {
    /**
     * Binds at once if the view exists, otherwise on resume.
     */
    void showView(MeasurementSession measurementSession, boolean externalMeasure);
}
