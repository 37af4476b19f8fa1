package com.wellerex.android.modules.summary.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

import org.json.JSONObject;

/**
 * Receives the weather for a session's place, or that there is none.
 */
public interface ISummaryInformationListener {
    /**
     * The session and flag come back exactly as they were passed in.
     */
    void onForecastResult(JSONObject jsonObject, MeasurementSession measurementSession, boolean externalMeasure);

    /**
     * Also called when there is no position, on an array answer, or on a failed request.
     */
    void onForecastNoInformation(MeasurementSession measurementSession, boolean externalMeasure);
}
