/*
 * Callbacks from the measurement view: save the current session together with a saved flag, or
 * capture a screen from a session.
 */
package com.wellerex.android.modules.measurement.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IMeasurementRepresentationListener {
    void saveCurrentSession(MeasurementSession measurementSession,
                            boolean isSaved);

    void getScreenFromMeasurement(MeasurementSession measurementSession);

}
