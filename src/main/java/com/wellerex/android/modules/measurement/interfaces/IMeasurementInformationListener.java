/*
 * Callback told, with the session itself, once a measurement session has been saved.
 */
package com.wellerex.android.modules.measurement.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IMeasurementInformationListener {
    void measurementSessionSaved(MeasurementSession session);

}
