package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Entry point that opens the summary of a session.
 */
public interface ISummaryTransactionHandler {
    /**
     * externalMeasure true means the summary was opened straight from a measurement.
     */
    void startSummary(MeasurementSession measurementSession, boolean hasConnection, boolean externalMeasure);
}
