/*
 * Callback for moving to a session's summary, flagged as automatic or not, and with or without a
 * new fragment.
 */
package com.wellerex.android.modules.measurement.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IMeasurementTransactionListener {
    void moveToSummary(MeasurementSession measurementSession, boolean isAutomatic, boolean shouldCreateFragment);

}
