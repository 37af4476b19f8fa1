package com.wellerex.android.measure.interfaces;

import com.wellerex.android.measure.entity.MeasureStatus;
import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Told of a running session: each reading (speeds in m/s, time in seconds from the start), status
 * changes, and the end.
 */
public interface MeasurementReceiver {
    /**
     * Any value may be null. The measuring screen shows null speeds as 0 and a null direction as
     * "-".
     */
    void measurementAdded(float time, Float speed, Float avg, Float max, Float direction);

    void measurementStatusChanged(MeasureStatus status);

    void measurementFinished(MeasurementSession session);

    void measurementFinishedWithError();
}
