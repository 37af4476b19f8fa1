/*
 * Contract by which a caller hands over a measurement session to be saved.
 */
package com.wellerex.android.modules.measurement.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IMeasurementInformationHandler {
    public void saveSession(MeasurementSession session);

}
