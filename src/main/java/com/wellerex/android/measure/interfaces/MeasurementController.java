/*
 * Session lifecycle a wind meter exposes to screens: start and stop a session, pause and resume
 * measuring, shut the controller down, ask for the current session, and add or remove receivers.
 */
package com.wellerex.android.measure.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * A wind meter that measures sessions and tells its receivers.
 */
public interface MeasurementController {
    void startSession();

    void stopSession();

    void stopController();

    void pauseMeasuring();

    void resumeMeasuring();

    MeasurementSession currentSession();

    boolean isMeasuring();

    void addMeasurementReceiver(MeasurementReceiver measurementReceiver);

    void removeMeasurementReceiver(MeasurementReceiver measurementReceiver);
}
