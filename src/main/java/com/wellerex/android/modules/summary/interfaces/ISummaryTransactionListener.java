package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Moves to the summary of a session.
 */
public interface ISummaryTransactionListener {
    /**
     * externalMeasure true means the summary was opened straight from a measurement.
     */
    void moveToSummary(MeasurementSession measurementSession, boolean hasConnection, boolean externalMeasure);
}
