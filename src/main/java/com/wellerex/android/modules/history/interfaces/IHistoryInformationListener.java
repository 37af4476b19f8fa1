/*
 * Callbacks that receive the JSON responses for the history fetch and for a deleted session.
 */
package com.wellerex.android.modules.history.interfaces;

import org.json.JSONObject;

public interface IHistoryInformationListener {
    public void onMeasurementsResult(JSONObject response);
    public void onMeasurementsSessionDeleted(JSONObject response);
}
