/*
 * Persistence contract for measurement history: inserting sessions and points, bulk property
 * inserts from a JSON object, reading a UUID map, deleting property rows matched by table, column
 * and value, and listing all sessions.
 */
package com.wellerex.android.modules.history.interfaces;

import com.wellerex.android.measure.entity.MeasurementPoint;
import com.wellerex.android.measure.entity.MeasurementSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public interface IHistoryDataBaseInformationHandler {
    long insertMeasurementSession(MeasurementSession measurementSession);
    void insertMeasurementPoint(MeasurementPoint measurementPoint);
    void executeMultipleInsertsToProperty(JSONObject temp);
    HashMap<String,Object> getUUID();
    void deleteProperty(String table, String column, String value);
    ArrayList<MeasurementSession> getAllMeasurementSessions();

}
