/*
 * Server-side history calls: fetch with a body map, and delete a session by id.
 */
package com.wellerex.android.modules.history.interfaces;

import java.util.HashMap;

public interface IHistoryInformationHandler {
    void getInformationFromServer(HashMap<String,Object> body);
    void deleteMeasurementSession(String idBody);

}
