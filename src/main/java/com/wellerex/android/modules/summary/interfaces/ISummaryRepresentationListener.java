package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

/**
 * Calls from the summary view: share the shown session as a picture.
 */
public interface ISummaryRepresentationListener {
    /**
     * Called from the share button with the last session shown.
     */
    void getScreenFromMeasurement(MeasurementSession measurementSession);
}
