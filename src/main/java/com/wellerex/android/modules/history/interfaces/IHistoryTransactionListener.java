/*
 * Navigation callback from history to a session's summary, carrying test and unit flags.
 */
package com.wellerex.android.modules.history.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IHistoryTransactionListener {
    void moveToSummary(MeasurementSession measurementSession, boolean isTest, boolean isUnit);
}
