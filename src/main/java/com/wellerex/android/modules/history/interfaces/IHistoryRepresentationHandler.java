/*
 * History view contract: accept a server session list or one new session, refresh its data, and
 * show itself.
 */
package com.wellerex.android.modules.history.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

import java.util.LinkedList;

public interface IHistoryRepresentationHandler {
    void informationFromServer(LinkedList<MeasurementSession> measurementSessions);
    void newDataFromServer(MeasurementSession data);
    void refreshData();
    void showView();
}
